// Stand-in for Jackson's ClassUtil (obfuscated name kept by its callers): e = annotations declared on a class,
// f = its supertypes (superclasses and interfaces, nearest first) up to but excluding endBefore.
package g0;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

public final class f {
    private f() {
    }

    public static Annotation[] e(Class<?> cls) {
        return cls == null ? new Annotation[0] : cls.getDeclaredAnnotations();
    }

    public static List<Class<?>> f(Class<?> cls, Class<?> endBefore, boolean addClassItself) {
        List<Class<?>> result = new ArrayList<>();
        collect(cls, endBefore, result, addClassItself);
        return result;
    }

    private static void collect(Class<?> cls, Class<?> endBefore, List<Class<?>> result, boolean addClassItself) {
        if (cls == null || cls == endBefore || cls == Object.class) {
            return;
        }
        if (addClassItself) {
            if (result.contains(cls)) {
                return;
            }
            result.add(cls);
        }
        for (Class<?> iface : cls.getInterfaces()) {
            collect(iface, endBefore, result, true);
        }
        collect(cls.getSuperclass(), endBefore, result, true);
    }
}
