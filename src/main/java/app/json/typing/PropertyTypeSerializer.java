/*
 * Type serializer reporting PROPERTY inclusion, with the type id under propertyName; rebinding,
 * for arrays too, goes through withPropertyOf.
 */
package app.json.typing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import databind.Property;


public class PropertyTypeSerializer extends WrapperTypeSerializer {

    public final String propertyName;

    public PropertyTypeSerializer(TypeIdResolver idRes, Property prop, String propName) {
        // Mode 0 goes to the wrapper base, but inclusion and rebinding are overridden here, so
        // that mode decides neither.
        super(idRes, prop, 0);
        propertyName = propName;
    }

    @Override
    public final String getPropertyName() {
        return propertyName;
    }

    @Override
    public WrapperTypeSerializer forArrayProperty(Property prop) {
        return withPropertyOf(prop);
    }

    @Override
    public b0.k_2 forProperty(Property prop) {
        return withPropertyOf(prop);
    }

    @Override
    public JsonTypeInfo.As getTypeInclusion() {
        return JsonTypeInfo.As.PROPERTY;
    }

    public PropertyTypeSerializer withPropertyOf(Property prop) {
        // Returns this when the property is unchanged, so no new object is made.
        return (this.typeIdConfig == prop) ? this : new PropertyTypeSerializer(this.idResolver, prop, propertyName);
    }
}
