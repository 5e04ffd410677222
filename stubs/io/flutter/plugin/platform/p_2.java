// Stand-in for a Flutter platform-view controller (io.flutter.plugin.platform, obfuscated name kept by its caller):
// e(flag) switches whether the platform view overlay is active for the next frame.
package io.flutter.plugin.platform;

public class p_2 {
    public volatile boolean overlayActive;

    public void e(boolean active) {
        overlayActive = active;
    }
}
