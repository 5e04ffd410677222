// Stand-in for a small map holder of the XML writer's library code (obfuscated name kept by its caller): a is the
// map; a() makes sure it exists.
package j5;

import java.util.HashMap;
import java.util.Map;

public class j {
    public Map<Object, Object> a;

    public void a() {
        if (a == null) {
            a = new HashMap<>();
        }
    }
}
