// Stand-in for Flutter's AccessibilityBridge.Action (obfuscated name kept by its caller): one semantics action
// by its engine value.
package io.flutter.view;

public final class f {
    public final int value;

    public f(int value) {
        this.value = value;
    }
}
