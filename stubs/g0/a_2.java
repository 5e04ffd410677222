// Stand-in for Jackson's Annotations (obfuscated name kept by its callers): annotations looked up by type.
package g0;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public class a_2 {
    private final Map<Class<?>, Annotation> byType;

    public a_2(Map<Class<?>, Annotation> byType) {
        this.byType = byType;
    }

    public static a_2 empty() {
        return new a_2(Collections.emptyMap());
    }

    public Annotation get(Class<?> type) {
        return byType.get(type);
    }

    public int size() {
        return byType.size();
    }
}
