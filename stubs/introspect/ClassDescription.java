// Stand-in for Jackson's BeanDescription (renamed here introspect.ClassDescription): the annotated class a type
// was introspected into.
package introspect;

public class ClassDescription {
    public final z.a_2 annotated;

    public ClassDescription(z.a_2 annotated) {
        this.annotated = annotated;
    }
}
