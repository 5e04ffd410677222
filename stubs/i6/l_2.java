// Stand-in for BouncyCastle's Streams (obfuscated name kept by its callers): m reads until len bytes or the end of
// the stream and returns how many were read.
package i6;

import java.io.IOException;
import java.io.InputStream;

public final class l_2 {
    public static int m(InputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
