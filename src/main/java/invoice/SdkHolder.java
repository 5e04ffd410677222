/*
 * Holds a DeviceSdk. The one-argument constructor also calls DynamiteLoader.createDataDirectories,
 * while the flagged one never does, whatever skipInit is.
 */
package invoice;

import app.dynamite.DynamiteLoader;
import app.license2.DeviceSdk;

public final class SdkHolder {
    public final DeviceSdk sdk;
    
    public SdkHolder(DeviceSdk deviceSdk) {
        this.sdk = deviceSdk;
        DynamiteLoader.createDataDirectories();
    }

    public SdkHolder(DeviceSdk deviceSdk, boolean skipInit) {
        this.sdk = deviceSdk;
    }
}
