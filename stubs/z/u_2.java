// Stand-in for Jackson's AnnotationCollector (obfuscated name kept by its callers): an immutable set of annotations
// keyed by type; b adds one (returning a new collector), i tests presence, d gives the collected Annotations.
package z;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

public class u_2 {
    public static final g0.a_2 a = g0.a_2.empty();

    private final Map<Class<?>, Annotation> annotations;

    protected u_2(Map<Class<?>, Annotation> annotations) {
        this.annotations = annotations;
    }

    public boolean i(Annotation annotation) {
        return annotations.containsKey(annotation.annotationType());
    }

    public u_2 b(Annotation annotation) {
        Map<Class<?>, Annotation> copy = new HashMap<>(annotations);
        copy.put(annotation.annotationType(), annotation);
        return new u_2(copy);
    }

    public g0.a_2 d() {
        return annotations.isEmpty() ? a : new g0.a_2(new HashMap<>(annotations));
    }
}
