// Stand-in for Jackson's BeanPropertyWriter (obfuscated name kept by its callers): the property's name (c, also
// the attribute key e0), its serializer (H), null serializer (W), type serializer (X), serializers found per value
// class (Y) and the value that suppresses it (b0); d finds and remembers a serializer, e refuses a value that is
// the bean itself, k writes the placeholder of a suppressed element.
package d0;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.io.SerializedString;

public abstract class a_2 {
    public final SerializedString c;
    public final Object e0;
    public final z.h_2 member;
    public final t.f declaredType;
    public t.l_2 H;
    public t.l_2 W;
    public final b0.k_2 X;
    public util.p0_2 Y = new util.p0_2();
    public final Object b0;

    protected a_2(z.x_2 propDef, z.h_2 member, t.f declaredType, t.l_2 ser, b0.k_2 typeSer, Object suppressableValue) {
        this.c = new SerializedString(propDef.name);
        this.e0 = propDef.name;
        this.member = member;
        this.declaredType = declaredType;
        this.H = ser;
        this.X = typeSer;
        this.b0 = suppressableValue;
    }

    public abstract void i(Object bean, JsonGenerator gen, t.t_2 prov) throws Exception;

    public abstract void j(Object bean, JsonGenerator gen, t.t_2 prov) throws Exception;

    public t.l_2 d(util.p0_2 map, Class<?> type, t.t_2 prov) {
        t.l_2 serializer = prov.findValueSerializer(type);
        Y = map.with(type, serializer);
        return serializer;
    }

    public void e(t.t_2 prov, t.l_2 serializer) {
        throw new IllegalStateException("Direct self-reference leading to cycle (through reference chain: " + e0 + ")");
    }

    public void k(JsonGenerator gen, t.t_2 prov) throws java.io.IOException {
        if (W != null) {
            W.e(null, gen, prov);
        } else {
            gen.writeNull();
        }
    }
}
