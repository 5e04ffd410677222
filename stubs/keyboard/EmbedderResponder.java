// Stand-in for Flutter's KeyEmbedderResponder: sends each key event on "flutter/keydata" (action, key code,
// character, as three ints) and reads the reply's first byte as "handled".
package keyboard;

import android.view.KeyEvent;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class EmbedderResponder implements KeyResponder {
    private final BinaryMessenger messenger;

    public EmbedderResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent event, ResponseCallback callback) {
        ByteBuffer data = ByteBuffer.allocateDirect(12).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(event.getAction()).putInt(event.getKeyCode()).putInt(event.getUnicodeChar());
        data.rewind();
        messenger.send("flutter/keydata", data, reply -> {
            boolean handled = reply != null && reply.capacity() > 0 && reply.get(0) != 0;
            callback.onKeyEventHandled(handled);
        });
    }
}
