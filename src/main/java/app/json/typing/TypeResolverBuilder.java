/*
 * Builds the type serializer for a base type from three settings: inclusion style, type id kind
 * and the id property name. A preset idResolver is used as is; otherwise one is made from idType,
 * and for name ids also from the subtype list. The inclusion ordinal then picks the serializer
 * class, built with no property bound.
 */
package app.json.typing;

import com.fasterxml.jackson.annotation.JsonTypeInfo;


import failures.Failures;

import java.util.ArrayList;
import java.util.HashMap;

import jsontype.NamedSubtype;

import types.TypeFactory;

public final class TypeResolverBuilder
{
    /**
     * Type information inclusion style for values of properties.
     */
    public JsonTypeInfo.As inclusion;

    /**
     * Kind of type id to include, if any.
     */
    public JsonTypeInfo.Id idType;

    /**
     * Property name used for including type information.
     */
    public String typePropertyName;

    public TypeIdResolver idResolver;

    public final TypeWrappingSerializer buildTypeSerializer(v.f config,
                                                            t.f baseType, ArrayList subtypes)
    {
        // No serializer is built when type ids are off or the base type is primitive, since a
        // primitive value has no subtypes.
        if (idType == JsonTypeInfo.Id.NONE || baseType.a.isPrimitive()) {
            return null;
        }

        TypeIdResolver idRes = idResolver;
        if (idRes == null) { // custom resolver?
            // A null idType is passed as a message to com.google.android.material.slider.a_2.u,
            // and null is returned.
            if (idType == null) {
                com.google.android.material.slider.a_2.u("Cannot build, 'init()' not yet called");
                return null;
            }
            switch (idType.ordinal()) {
                case 0: // no type id, so no resolver
                    // The null resolver is handed on to whichever serializer is chosen below.
                    idRes = null;
                    break;
                case 2:
                    idRes = new ClassNameIdResolver(baseType, (TypeFactory) config.b.c);
                    break;
                case 1:
                    idRes = new ClassIdResolver(baseType, (TypeFactory) config.b.c);
                    break;
                case 3:
                    // maps each subtype class name to its declared or simple name
                    HashMap<String, String> subClass = new HashMap<>();
                    if (subtypes != null) {
                        for (Object _subtype : subtypes) {
                            NamedSubtype subtype = (NamedSubtype) _subtype;
                            Class subTypeClass = subtype.type;
                            String name = subtype.name;
                            // An unnamed subtype uses its simple class name: x.y.Dog gives Dog, a
                            // class with no package keeps its full name, and a class listed twice
                            // keeps the last name.
                            if (name == null) {
                                name = subTypeClass.getName();
                                int ix = name.lastIndexOf('.');
                                if (ix >= 0) {
                                    name = name.substring(ix + 1);
                                }
                            }
                            subClass.put(subTypeClass.getName(), name);
                        }
                    }
                    idRes = new ClassNameIdResolver2(config, baseType, subClass, null);
                    break;
                default: // cannot create a resolver for this kind
                    // Failures.fail gets the unknown id kind; null is returned if it comes back.
                    Failures.fail(idType, "Do not know how to construct standard type id resolver for idType: ");
                    return null;
            }
        }
        // Each case builds the serializer whose getTypeInclusion reports the matching
        // JsonTypeInfo.As value; wrapper object uses mode 1 and wrapper array mode 0.
        switch (inclusion.ordinal()) {
            case 1: // wrapper object
                return new WrapperTypeSerializer(idRes, null, 1);
            case 2: // wrapper array
                return new WrapperTypeSerializer(idRes, null, 0);
            case 0:
                return new PropertyTypeSerializer(idRes, null, typePropertyName);
            case 4:
                return new ExistingPropertyTypeSerializer(idRes, null, typePropertyName);
            case 3:
                return new ExternalPropertyTypeSerializer(idRes, null, typePropertyName);
            default:
                Failures.fail(inclusion, "Do not know how to construct standard type serializer for inclusion type: ");
                return null;
        }
    }

}
