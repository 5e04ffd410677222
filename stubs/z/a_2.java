// Stand-in for Jackson's AnnotatedClass (obfuscated name kept by its callers): a class with its resolved
// supertypes, primary mix-in, class annotations, bindings, introspector, mix-in source and type factory.
package z;

import java.util.Collections;
import java.util.List;

public class a_2 {
    public final Object type;
    public final Class<?> rawType;
    public final List<t.f> superTypes;
    public final Class<?> primaryMixIn;
    public final g0.a_2 classAnnotations;
    public final f0.n_2 bindings;
    public final t.q_2 introspector;
    public final Object mixInResolver;
    public final Object typeFactory;

    public a_2(Class<?> rawType) {
        this(null, rawType, Collections.emptyList(), null, g0.a_2.empty(), f0.n_2.B, null, null, null);
    }

    public a_2(Object type, Class<?> rawType, List<t.f> superTypes, Class<?> primaryMixIn, g0.a_2 classAnnotations,
            f0.n_2 bindings, t.q_2 introspector, Object mixInResolver, Object typeFactory) {
        this.type = type;
        this.rawType = rawType;
        this.superTypes = superTypes;
        this.primaryMixIn = primaryMixIn;
        this.classAnnotations = classAnnotations;
        this.bindings = bindings;
        this.introspector = introspector;
        this.mixInResolver = mixInResolver;
        this.typeFactory = typeFactory;
    }
}
