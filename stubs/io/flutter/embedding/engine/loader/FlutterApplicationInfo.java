// Stand-in for Flutter's FlutterApplicationInfo (io.flutter.embedding.engine.loader): what the loader read from the
// app's manifest meta-data.
package io.flutter.embedding.engine.loader;

/**
 * Flutter's class also carries the VM and isolate snapshot names, which this stub lacks.
 */
public final class FlutterApplicationInfo {
    public final String aotSharedLibraryName;
    public final String flutterAssetsDir;
    public final String domainNetworkPolicy;
    public final String nativeLibraryDir;
    public final boolean automaticallyRegisterPlugins;

    public FlutterApplicationInfo(String aotSharedLibraryName, String flutterAssetsDir, String domainNetworkPolicy,
            String nativeLibraryDir, boolean automaticallyRegisterPlugins) {
        this.aotSharedLibraryName = aotSharedLibraryName;
        this.flutterAssetsDir = flutterAssetsDir;
        this.domainNetworkPolicy = domainNetworkPolicy;
        this.nativeLibraryDir = nativeLibraryDir;
        this.automaticallyRegisterPlugins = automaticallyRegisterPlugins;
    }
}
