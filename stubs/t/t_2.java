// Stand-in for Jackson's SerializerProvider (obfuscated name kept by its callers); ObfuscatedUtils only names it as
// a parameter type; app/serializer/FieldValueSerializer reads attributes from it. Members are added by the callers that use them.
package t;

public abstract class t_2 {
    public final java.util.Map<Object, Object> attributes = new java.util.HashMap<>();

    /** The value of a per-call attribute. */
    public Object n(Object key) {
        return attributes.get(key);
    }

    public abstract l_2 findValueSerializer(Class<?> type);
}
