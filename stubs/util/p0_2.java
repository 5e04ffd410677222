// Stand-in for Jackson's PropertySerializerMap (obfuscated name kept by its callers): an immutable map from value
// class to the serializer found for it; v looks one up, with returns a map that also holds a new one.
package util;

import java.util.HashMap;
import java.util.Map;

public class p0_2 {
    private final Map<Class<?>, t.l_2> serializers;

    public p0_2() {
        this(new HashMap<>());
    }

    private p0_2(Map<Class<?>, t.l_2> serializers) {
        this.serializers = serializers;
    }

    public t.l_2 v(Class<?> type) {
        return serializers.get(type);
    }

    public p0_2 with(Class<?> type, t.l_2 serializer) {
        Map<Class<?>, t.l_2> copy = new HashMap<>(serializers);
        copy.put(type, serializer);
        return new p0_2(copy);
    }
}
