// Stand-in for Jackson's MapperConfig (obfuscated name kept by its callers): enabled features, the annotation
// introspector (d) and the base settings (b) holding the type factory (b.c).
package v;

import java.util.EnumSet;
import java.util.Set;

public class f {
    public static class Settings {
        public Object c;
    }

    public final Settings b = new Settings();
    private final Set<t.m_2> features = EnumSet.noneOf(t.m_2.class);
    private final t.q_2 introspector;

    public f(t.q_2 introspector, t.m_2... enabled) {
        this.introspector = introspector;
        for (t.m_2 feature : enabled) {
            features.add(feature);
        }
    }

    public boolean i(t.m_2 feature) {
        return features.contains(feature);
    }

    public t.q_2 d() {
        return introspector;
    }

    /** The type of a class. */
    public t.f typeOf(Class<?> rawClass) {
        return new t.f(rawClass);
    }

    /** The class of a type with its annotations, for reading type names. */
    public introspect.ClassDescription describe(t.f type) {
        return new introspect.ClassDescription(new z.a_2(type.a));
    }
}
