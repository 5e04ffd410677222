package app.json.typing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import databind.Property;


/**
 * Type serializer that uses "wrapper-array" or "wrapper-object" inclusion mechanism;
 * meaning that type information is inlined in an array or JSON Object to contain both
 * type information and actual value.
 */
public class WrapperTypeSerializer
    extends TypeWrappingSerializer
{
    /**
     * 0 for wrapper-array inclusion, any other value for wrapper-object inclusion.
     */
    public final int inclusionMode;

    /**
     * inclusionMode 0 writes type ids as a wrapper array, any other value as a wrapper object.
     */
    public WrapperTypeSerializer(TypeIdResolver idRes, Property prop,
                                 int inclusionMode)
    {
        super(idRes, prop);
        this.inclusionMode = inclusionMode;
    }

    @Override
    public b0.k_2 forProperty(Property prop)
    {
        switch (inclusionMode) {
            case 0:
                return forArrayProperty(prop);
            default:
                // Reuses this instance for the same property; any non-zero mode is copied as 1.
                return this.typeIdConfig == prop ? this : new WrapperTypeSerializer(this.idResolver, prop, 1);
        }
    }

    @Override
    public JsonTypeInfo.As getTypeInclusion() {
        switch (inclusionMode) {
            case 0:
                return JsonTypeInfo.As.WRAPPER_ARRAY;
            default:
                return JsonTypeInfo.As.WRAPPER_OBJECT;
        }
    }

    public WrapperTypeSerializer forArrayProperty(Property prop)
    {
        // Always yields array mode, even when called on an object-mode instance.
        if (this.typeIdConfig == prop) return this;
        return new WrapperTypeSerializer(this.idResolver, prop, 0);
    }
}
