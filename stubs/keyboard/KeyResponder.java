// Stand-in for Flutter's KeyboardManager.Responder: one party asked whether it handles a key event; it answers
// through the callback.
package keyboard;

import android.view.KeyEvent;

public interface KeyResponder {
    void handleEvent(KeyEvent event, ResponseCallback callback);
}
