// Stand-in for XOM's encoding-specific TextWriters (obfuscated name kept by its caller): a character is escaped when
// the named encoding cannot represent it; the int selects the writer family and does not change the rule here.
package o7;

import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class a_2 extends f0_2 {
    private final CharsetEncoder encoder;

    public a_2(Writer out, String encoding, int family) {
        super(out);
        this.encoder = Charset.forName(encoding).newEncoder();
    }

    @Override
    protected boolean needsEscaping(char ch) {
        return !encoder.canEncode(ch);
    }
}
