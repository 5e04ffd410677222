/*
 * Type serializer reporting EXTERNAL_PROPERTY inclusion that keeps the name of the property
 * holding the type id outside the value.
 */
package app.json.typing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import databind.Property;


public final class ExternalPropertyTypeSerializer extends TypeWrappingSerializer {
    public final String externalPropertyName;

    public ExternalPropertyTypeSerializer(TypeIdResolver idRes, Property property, String propName) {
        super(idRes, property);
        externalPropertyName = propName;
    }

    @Override
    public JsonTypeInfo.As getTypeInclusion() {
        return JsonTypeInfo.As.EXTERNAL_PROPERTY;
    }

    @Override
    public b0.k_2 forProperty(Property prop) {
        // Returns this for the same property; otherwise copies the resolver and external name.
        return (typeIdConfig == prop) ? this : new ExternalPropertyTypeSerializer(idResolver, prop, externalPropertyName);
    }

    @Override
    public String getPropertyName() {
        return externalPropertyName;
    }
}
