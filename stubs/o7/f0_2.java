// Stand-in for XOM's TextWriter (package-private in nu.xom, obfuscated name kept by its caller): writes markup to a
// Writer; d = text or markup with characters the encoding cannot hold written as character references, h = markup
// written as is, e = a name, g = an attribute value, b = one character. c is the line separator, used for '\n' once
// d (lineSeparatorSet) is true.
package o7;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

public abstract class f0_2 {
    protected final Writer out;
    public String c = "\r\n";
    public boolean d;

    protected f0_2(Writer out) {
        this.out = out;
    }

    protected abstract boolean needsEscaping(char ch);

    public void d(String text) {
        for (int i = 0; i < text.length(); i++) {
            b(text.charAt(i));
        }
        flush();
    }

    public void h(String markup) {
        write(markup);
        flush();
    }

    public void e(String name) {
        h(name);
    }

    public void g(String value) {
        d(value);
    }

    public void b(char ch) {
        if (ch == '\n' && d) {
            write(c);
        } else if (needsEscaping(ch)) {
            write("&#x" + Integer.toHexString(ch).toUpperCase() + ";");
        } else {
            write(String.valueOf(ch));
        }
    }

    private void write(String s) {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
