package app.kiosk.bridge;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

// Copies lines to the target stream, leaving out BadPaddingException stack traces.
public final class LogFilterStream extends OutputStream {
    public final PrintStream target;
    public final StringBuilder lineBuffer = new StringBuilder();
    public boolean suppressing;

    public LogFilterStream(PrintStream target) { this.target = target; }

    @Override
    public final synchronized void write(int b) {
        if (b == '\n') {
            String line = new String(lineBuffer.toString().getBytes(StandardCharsets.ISO_8859_1),
                    Charset.defaultCharset());
            boolean keep = true;
            // After a BadPaddingException line, frame, "Caused by:" and "..." lines are dropped.
            // The first other line ends suppression and is printed.
            if (suppressing) {
                if (line.startsWith("\tat ")
                        || line.startsWith("Caused by:")
                        || line.startsWith("\t...")) {
                    keep = false;
                } else {
                    suppressing = false;
                }
            }
            // This runs after the suppression check, so a new BadPaddingException line right after
            // a trace starts suppression again.
            if (keep && line.startsWith("javax.crypto.BadPaddingException")) {
                suppressing = true;
                keep = false;
            }
            if (keep) target.println(line);
            lineBuffer.setLength(0);
        } else if (b != '\r') {
            // Each byte is held as one char until the line is decoded at '\n', and '\r' is dropped
            // so CRLF input prints once. A last
            // line without '\n' stays buffered, because flush doesn't emit it.
            lineBuffer.append((char) (b & 0xFF));
        }
    }

    @Override
    public final void flush() {
        target.flush();
    }
}
