/*
 * Type serializer reporting EXISTING_PROPERTY inclusion; like PropertyTypeSerializer, it keeps its
 * resolver and property name when rebound.
 */
package app.json.typing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import databind.Property;


public final class ExistingPropertyTypeSerializer extends PropertyTypeSerializer {
    public ExistingPropertyTypeSerializer(TypeIdResolver idRes, Property prop, String propName) {
        super(idRes, prop, propName);
    }

    @Override
    public JsonTypeInfo.As getTypeInclusion() {
        return JsonTypeInfo.As.EXISTING_PROPERTY;
    }

    @Override
    public WrapperTypeSerializer forArrayProperty(Property prop) {
        return withPropertyOf(prop);
    }

    @Override
    public PropertyTypeSerializer withPropertyOf(Property newProp) {
        // Returns this for the same property; array properties also get this kind rather than a
        // wrapper-array serializer.
        return (typeIdConfig == newProp) ? this : new ExistingPropertyTypeSerializer(idResolver, newProp, propertyName);
    }

    @Override
    public b0.k_2 forProperty(Property prop) {
        return withPropertyOf(prop);
    }
}
