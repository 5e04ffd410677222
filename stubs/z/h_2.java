// Stand-in for Jackson's AnnotatedMember (obfuscated name kept by its callers): a field or method of a bean with
// its annotations and the raw type of its value.
package z;

import java.lang.reflect.AnnotatedElement;

public class h_2 {
    public final AnnotatedElement element;
    private final Class<?> rawType;

    public h_2(AnnotatedElement element, Class<?> rawType) {
        this.element = element;
        this.rawType = rawType;
    }

    public Class<?> getRawType() {
        return rawType;
    }
}
