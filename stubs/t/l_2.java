// Stand-in for Jackson's JsonSerializer (obfuscated name kept by its callers); ObfuscatedUtils only names it as a
// return type; app/serializer/FieldValueSerializer writes values with it. Members are added by the callers that use them.
package t;

public abstract class l_2 {
    /** Writes value. */
    public abstract void e(Object value, com.fasterxml.jackson.core.JsonGenerator gen, t_2 prov) throws java.io.IOException;

    /** Writes value framed by its type id; a serializer that supports type ids overrides this. */
    public void f(Object value, com.fasterxml.jackson.core.JsonGenerator gen, t_2 prov, b0.k_2 typeSer) throws java.io.IOException {
        throw new UnsupportedOperationException("Type id handling not implemented for type " + value.getClass().getName());
    }

    /** Whether value counts as empty (only null here). */
    public boolean c(t_2 prov, Object value) {
        return value == null;
    }
}
