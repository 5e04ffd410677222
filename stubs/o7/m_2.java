// Stand-in for XOM's EBCDIC writer (obfuscated name kept by its caller): an OutputStreamWriter in the given EBCDIC
// charset that keeps its underlying stream in a.
package o7;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class m_2 extends OutputStreamWriter {
    public OutputStream a;

    public m_2(OutputStream out, String charset) throws UnsupportedEncodingException {
        super(out, charset);
        this.a = out;
    }
}
