/*
 * Writes type ids around serialized values in two calls that must be paired: writeTypePrefix
 * before the value and writeTypeSuffix after it. Both calls read and update one TypeIdInfo: its
 * id, its shape (the value's first token), its inclusion and its wrapperWritten flag. The prefix
 * resolves the id through TypeIdResolver if none is set. It then opens whatever the inclusion
 * needs and the value's own object or array. The suffix closes these in reverse order.
 */
package app.json.typing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import enums.EnumOrdinals;

import databind.Property;

import java.io.IOException;

import typeid.TypeIdInfo;

public abstract class TypeWrappingSerializer extends b0.k_2
{
    public final TypeIdResolver idResolver;
    public final Property typeIdConfig;

    public TypeWrappingSerializer(TypeIdResolver idResolver, Property typeIdConfig) {
        this.idResolver = idResolver;
        this.typeIdConfig = typeIdConfig;
    }

    @Override
    public String getPropertyName() {
        return null;
    }

    @Override
    public final TypeIdInfo writeTypePrefix(JsonGenerator gen, TypeIdInfo typeIdDef) throws IOException {

        // first: need type id unless one was assigned
        if (typeIdDef.id == null) {
            Object value = typeIdDef.value;
            Class type = (Class) typeIdDef.type;
            TypeIdResolver idRes = idResolver;
            if (type == null) {
                // Without a declared type the id comes from the value alone; otherwise the
                // resolver gets both.
                typeIdDef.id = idRes.idFromValue(value);
            } else {
                typeIdDef.id = idRes.idFromValueAndType(value, type);
            }
        }

        // second: now that we know type id, need to determine how
        Object id = typeIdDef.id;
        // Only START_OBJECT and START_ARRAY shapes open a container here; any other token opens
        // none.
        JsonToken token = (JsonToken) typeIdDef.shape;
        String idStr;
        if (id instanceof String) {
            idStr = (String) id;
        } else {
            idStr = String.valueOf(id);
        }
        // The flag tells writeTypeSuffix that prefix output exists and must be closed.
        typeIdDef.wrapperWritten = true;
        int inclusion = typeIdDef.inclusion;

        // a value that is not an object cannot carry the id as a property: use inclusion 1 instead
        if (token != JsonToken.START_OBJECT) {
            // With a non-object shape, an inclusion of 0 ends in a NullPointerException.
            // Inclusions 3 and 4 are rewritten to 1 in the shared TypeIdInfo, so the suffix sees
            // the same choice.
            if (inclusion == 0) {
                throw new NullPointerException();
            }
            if (inclusion == 3 || inclusion == 4) {
                typeIdDef.inclusion = 1;
                inclusion = 1;
            }
        }

        // The inclusion ordinal picks the layout. With 1, an object is opened with the id as its
        // field name. With 2, the value's own object is opened with the id as a property, and the
        // method returns at once so that object is not opened twice. With 3 or 4, nothing is
        // written before the value. Any other ordinal opens an array that starts with the id
        // string.
        int ordinal = EnumOrdinals.ordinal(inclusion);
        if (ordinal != 1) {
            if (ordinal == 2) {
                gen.writeStartObject(typeIdDef.value);
                gen.writeFieldName(typeIdDef.propertyName);
                gen.writeString(idStr);
                return typeIdDef;
            }
            if (ordinal != 3 && ordinal != 4) {
                gen.writeStartArray();
                gen.writeString(idStr);
            }
        } else {
            gen.writeStartObject();
            gen.writeFieldName(idStr);
        }

        // The value's own container is opened last, inside any wrapper written above.
        if (token == JsonToken.START_OBJECT) {
            gen.writeStartObject(typeIdDef.value);
            return typeIdDef;
        }
        if (token == JsonToken.START_ARRAY) {
            gen.writeStartArray();
        }
        return typeIdDef;
    }

    @Override
    public final TypeIdInfo writeTypeSuffix(JsonGenerator gen, TypeIdInfo typeIdDef) throws IOException {
        // close the value itself, then whatever was opened for the type id
        JsonToken token = (JsonToken) typeIdDef.shape;
        if (token == JsonToken.START_OBJECT) {
            gen.writeEndObject();
        } else if (token == JsonToken.START_ARRAY) {
            gen.writeEndArray();
        }
        // Ordinal 0 closes the id array opened in the prefix. Ordinals 2 and 3 have nothing left
        // to close, since ordinal 2's object was the value's own and is closed above. Any ordinal
        // not listed closes the wrapper object opened for ordinal 1.
        if (typeIdDef.wrapperWritten) { // array/object (wrapper or native) to close?
            switch(EnumOrdinals.ordinal(typeIdDef.inclusion)) {
            case 0:
                gen.writeEndArray();
                break;
            case 2:
            case 3:
                break;
            case 4:
                // no actual wrapper; the id is written as a property after the value
                Object id = typeIdDef.id;
                // The id is turned into text the same way as in the prefix, so a non-String id is
                // written through String.valueOf.
                String idStr = id instanceof String ? (String) id : String.valueOf(id);
                String prop = typeIdDef.propertyName;
                gen.writeFieldName(prop);
                gen.writeString(idStr);
                break;
            default:
                gen.writeEndObject();
                break;
            }
        }
        return typeIdDef;
    }
}
