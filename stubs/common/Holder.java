// Stand-in for R8-merged library pairs: a decryptor builder's JCA helper (first) and key-size provider (second);
// a camera frame's metadata (first) and pixels (second); and, built from a key event channel, the keyboard
// responder that asks that channel.
package common;

import android.view.KeyEvent;
import keyboard.KeyResponder;
import keyboard.ResponseCallback;
import responders.Responder;

public final class Holder implements KeyResponder {
    public Object first;
    public Object second;

    public Holder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Holder(Responder channel) {
        this(channel, null);
    }

    @Override
    public void handleEvent(KeyEvent event, ResponseCallback callback) {
        ((Responder) first).sendKeyEvent(event, callback);
    }
}
