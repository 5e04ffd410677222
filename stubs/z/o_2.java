// Stand-in for Jackson's empty AnnotationCollector (obfuscated name kept by its callers): b is the collector with
// nothing collected yet.
package z;

import java.util.Collections;

public class o_2 extends u_2 {
    public static final u_2 b = new o_2();

    private o_2() {
        super(Collections.emptyMap());
    }
}
