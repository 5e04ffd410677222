// Stand-in for Flutter's KeyboardManager.PerEventCallbackBuilder: collects every responder's answer for one key
// event; when all answered and none handled it, the keyboard manager handles the event itself.
package keyboard;

import android.view.KeyEvent;
import app.syvivia.SyviViaBridge;

public final class ResponseTracker {
    private final SyviViaBridge manager;
    private final KeyEvent event;
    private int unreplied;
    private boolean handled;

    public ResponseTracker(SyviViaBridge manager, KeyEvent event) {
        this.manager = manager;
        this.event = event;
        this.unreplied = ((Object[]) manager.primary).length;
    }

    void onResponse(boolean handledByResponder) {
        unreplied--;
        handled |= handledByResponder;
        if (unreplied == 0 && !handled) {
            manager.handleKeyEvent(event);
        }
    }
}
