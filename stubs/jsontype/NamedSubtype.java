// Stand-in for Jackson's NamedType (renamed here jsontype.NamedSubtype): a subtype and its optional name; two
// entries are equal when their classes are.
package jsontype;

public class NamedSubtype {
    public final Class type;
    public final String name;

    public NamedSubtype(Class type, String name) {
        this.type = type;
        this.name = (name == null || name.isEmpty()) ? null : name;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof NamedSubtype && ((NamedSubtype) o).type == type);
    }

    @Override
    public int hashCode() {
        return type == null ? 0 : type.getName().hashCode();
    }
}
