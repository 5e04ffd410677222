package app.json.typing;

import common.TypeInclusion;

import databind.Property;

import jsontype.BaseTypeSerializer;

/**
 * Same as PropertyTypeSerializer but reports EXISTING_PROPERTY.
 */
public final class ExistingPropertyTypeSerializer extends PropertyTypeSerializer {
    public ExistingPropertyTypeSerializer(TypeIdResolver idRes, Property prop, String propName) {
        super(idRes, prop, propName);
    }

    @Override
    public TypeInclusion getTypeInclusion() {
        return TypeInclusion.EXISTING_PROPERTY;
    }

    @Override
    public WrapperTypeSerializer forArrayProperty(Property prop) {
        return withPropertyOf(prop);
    }

    @Override
    public PropertyTypeSerializer withPropertyOf(Property newProp) {
        // Overridden so copies stay of this class; the inherited version would make a plain
        // PropertyTypeSerializer and lose EXISTING_PROPERTY.
        return (typeIdConfig == newProp) ? this : new ExistingPropertyTypeSerializer(idResolver, newProp, propertyName);
    }

    @Override
    public BaseTypeSerializer forProperty(Property prop) {
        return withPropertyOf(prop);
    }
}
