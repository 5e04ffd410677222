// Stand-in for a native-library locator's result (obfuscated name kept by its caller): the APK opened as a zip (b)
// and the library's entry in it (c_2).
package a2;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class m_2 {
    public final int kind;
    public ZipFile b;
    public ZipEntry c_2;

    public m_2(int kind, boolean unused) {
        this.kind = kind;
    }
}
