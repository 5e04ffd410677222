package tasks;

import app.license2.DeviceSdk;

/**
 * A service of the e-invoice SDK (session, certificate storage) bound to the SDK session it works on.
 */
public final class Buffer3 {
    public final DeviceSdk sdk;

    public Buffer3(DeviceSdk sdk) {
        this.sdk = sdk;
    }
}
