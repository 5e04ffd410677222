/*
 * Writes one property value to a Jackson JsonGenerator in two forms: i writes only the value, and
 * j writes the field name c before it. Both fetch the value through prov.n rather than from bean,
 * choose a serializer, apply the b0 suppression rule, and then call ser.f instead of ser.e when X
 * is set.
 */
package app.serializer;

import util.p0_2;
import com.fasterxml.jackson.annotation.JsonInclude;

import t.t_2;

public abstract class FieldValueSerializer extends c0.c
{
	private static final long serialVersionUID = 1L;

	/*
	/**********************************************************************
	/* Life-cycle
	/**********************************************************************
	 */

	public FieldValueSerializer(z.x_2 propDef,
			z.h_2 member,
			g0.a_2 ctxt, t.f declaredType, t.l_2 ser,
			b0.k_2 typeSer, t.f serType, boolean suppressNulls, Object suppressableValue,
			Class<?>[] includeInViews)
	{
		super(propDef, member, ctxt, declaredType, ser, typeSer, serType, suppressNulls, suppressableValue, includeInViews);
	}

	/*
	/**********************************************************************
	/* Actual serialization
	/**********************************************************************
	 */

	@Override
	public final void i(Object bean, com.fasterxml.jackson.core.JsonGenerator gen, t_2 prov) throws Exception
	{
		// bean is used only for the identity comparison further down.
		Object value = prov.n(((d0.a_2) this).e0);

		if (value == null) {
			if (super.W != null) {
				super.W.e(null, gen, prov);
			} else { // can NOT suppress entries in tabular output
				gen.writeNull();
			}
			return;
		}
		// otherwise find serializer to use
		t.l_2 ser = super.H;
		// A non-null H is used for every value; otherwise the serializer is looked up by the
		// value's runtime class, so a String and an Integer in the same property can go through
		// different serializers.
		if (ser == null) {
			Class<?> cls = value.getClass();
			p0_2 map = super.Y;
			ser = map.v(cls);
			if (ser == null) {
				ser = d(map, cls, prov);
			}
		}
		// and then see if we must suppress certain values (default, empty)
		if (super.b0 != null) {
			// NON_EMPTY defers to ser.c; any other non-null b0 is compared with equals, so a b0 of
			// 0 suppresses an Integer 0. In i, a suppressed value is still written through k
			// rather than skipped.
			if (JsonInclude.Include.NON_EMPTY == super.b0) {
				if (ser.c(prov, value)) {
					k(gen, prov);
					return;
				}
			} else if (super.b0.equals(value)) {
				k(gen, prov);
				return;
			}
		}
		// For non-nulls, simple check for direct cycles
		if (value == bean) {
			e(prov, ser);
		}
		b0.k_2 typeSer = super.X;
		if (typeSer == null) {
			ser.e(value, gen, prov);
		} else {
			ser.f(value, gen, prov, typeSer);
		}
	}

	@Override
	public final void j(Object bean, com.fasterxml.jackson.core.JsonGenerator gen, t_2 prov) throws Exception
	{
		// Unlike i, j writes nothing at all for a null value without W, or for a suppressed value.
		final Object value = prov.n(((d0.a_2) this).e0);

		if (value == null) {
			if (super.W != null) {
				gen.writeFieldName(super.c);
				super.W.e(null, gen, prov);
			}
			return;
		}
		t.l_2 ser = super.H;
		if (ser == null) {
			Class<?> cls = value.getClass();
			p0_2 map = super.Y;
			ser = map.v(cls);
			if (ser == null) {
				ser = d(map, cls, prov);
			}
		}
		if (super.b0 != null) {
			if (JsonInclude.Include.NON_EMPTY == super.b0) {
				if (ser.c(prov, value)) {
					return;
				}
			} else if (super.b0.equals(value)) {
				return;
			}
		}
		// For non-nulls, simple check for direct cycles
		if (value == bean) {
			e(prov, ser);
		}
		// The field name is written only after every early return has been passed, so a skipped
		// property leaves no field name behind.
		gen.writeFieldName(super.c);

		b0.k_2 typeSer = super.X;
		if (typeSer == null) {
			ser.e(value, gen, prov);
		} else {
			ser.f(value, gen, prov, typeSer);
		}
	}
}
