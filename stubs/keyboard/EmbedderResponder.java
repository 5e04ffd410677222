// Stand-in for Flutter's KeyEmbedderResponder: sends each key event on "flutter/keydata" in Flutter's key data
// layout (little-endian int64s: character byte count, timestamp in microseconds, type 0 down / 1 up / 2 repeat,
// physical key, logical key, synthesized 0, device type 0 keyboard; then the character's UTF-8 bytes), reads the
// reply's first byte as "handled", and keeps the pressed keys (physical to logical) for the keyboard state. Keys are
// in Flutter's Android plane (0x1100000000 | code): the scan code, or the key code when the scan code is 0, as the
// physical key; the key code as the logical key.
package keyboard;

import android.view.KeyEvent;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class EmbedderResponder implements KeyResponder {
    private static final long ANDROID_PLANE = 0x01100000000L;
    private final BinaryMessenger messenger;
    private final Map<Long, Long> pressed = new HashMap<>();

    public EmbedderResponder(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void handleEvent(KeyEvent event, ResponseCallback callback) {
        long physical = ANDROID_PLANE | (event.getScanCode() != 0 ? event.getScanCode() : event.getKeyCode());
        long logical = ANDROID_PLANE | event.getKeyCode();
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        long type = up ? 1 : pressed.containsKey(physical) ? 2 : 0;
        if (up) {
            pressed.remove(physical);
        } else {
            pressed.put(physical, logical);
        }
        byte[] character = up || event.getUnicodeChar() == 0 ? new byte[0]
                : new String(Character.toChars(event.getUnicodeChar())).getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocateDirect(7 * 8 + character.length).order(ByteOrder.LITTLE_ENDIAN);
        data.putLong(character.length).putLong(event.getEventTime() * 1000).putLong(type).putLong(physical).putLong(logical)
                .putLong(0).putLong(0).put(character);
        messenger.send("flutter/keydata", data, reply -> {
            boolean handled = reply != null && reply.capacity() > 0 && reply.get(0) != 0;
            callback.onKeyEventHandled(handled);
        });
    }

    public Map<Long, Long> getPressedState() {
        return new HashMap<>(pressed);
    }
}
