// Stand-in for Jackson's VirtualBeanPropertyWriter (obfuscated name kept by its callers): a property writer whose
// value does not come from a bean member.
package c0;

public abstract class c extends d0.a_2 {
    public final g0.a_2 contextAnnotations;
    public final t.f serializationType;
    public final boolean suppressNulls;
    public final Class<?>[] includeInViews;

    public c(z.x_2 propDef, z.h_2 member, g0.a_2 contextAnnotations, t.f declaredType, t.l_2 ser, b0.k_2 typeSer,
            t.f serType, boolean suppressNulls, Object suppressableValue, Class<?>[] includeInViews) {
        super(propDef, member, declaredType, ser, typeSer, suppressableValue);
        this.contextAnnotations = contextAnnotations;
        this.serializationType = serType;
        this.suppressNulls = suppressNulls;
        this.includeInViews = includeInViews;
    }
}
