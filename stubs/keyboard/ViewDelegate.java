// Stand-in for Flutter's KeyboardManager.ViewDelegate: the view a keyboard manager serves, which gives the
// messenger key events are sent on.
package keyboard;

import io.flutter.plugin.common.BinaryMessenger;

public interface ViewDelegate {
    BinaryMessenger getBinaryMessenger();
}
