// Stand-in for XOM's UnicodeWriter (obfuscated name kept by its caller): a Unicode encoding holds every character,
// so nothing is escaped.
package o7;

import java.io.Writer;

public class o_2 extends f0_2 {
    public o_2(Writer out) {
        super(out);
    }

    @Override
    protected boolean needsEscaping(char ch) {
        return false;
    }
}
