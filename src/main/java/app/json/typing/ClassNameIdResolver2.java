/*
 * Produces type id strings for objects written as JSON. Both value-based methods end in
 * idFromClass, which maps the class through the inherited config to a base class. It then looks up
 * the id in typeNameCache, keyed by that base class's full name. On a miss it takes an annotated
 * type name when the annotation feature is enabled, falls back to the simple class name, and
 * stores the result. idToType is read only by toString.
 */
package app.json.typing;


import introspect.ClassDescription;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import types.TypeFactory;


public final class ClassNameIdResolver2 extends TypeIdResolver {
    public final v.f config2;

    public final Map typeNameCache;
    public final Map idToType;

    public ClassNameIdResolver2(v.f config, t.f typeFactory, AbstractMap abstractMap, HashMap map) {
        super(typeFactory, (TypeFactory) config.b.c);
        this.config2 = config;
        this.typeNameCache = abstractMap;
        this.idToType = map;
    }

    @Override
    public final String idFromValue(Object value) {
        return idFromClass(value.getClass());
    }

    @Override
    public final String idFromValueAndType(Object value, Class type) {
        // A null value falls back to the declared type. idFromValue has no such branch and needs a
        // non-null value.
        if (value == null) {
            return idFromClass(type);
        } else {
            return idFromClass(value.getClass());
        }
    }

    public final String idFromClass(Class clazz) {
        if (clazz == null) {
            return null;
        }

        // Ids are computed for the class that fromClass returns, not for the runtime class, so
        // related classes can share one cache entry.
        Class baseType = config.fromClass(null, clazz, f0.n_2.B).a;
        String s = baseType.getName();
        // Holding the cache's monitor makes lookup, computing and storing one step, so two callers
        // never compute the same entry at once.
        synchronized (typeNameCache) {
            String typeName = (String) typeNameCache.get(s);
            if (typeName == null) {
                if (config2.i(t.m_2.USE_ANNOTATIONS)) {
                    v.f config2 = this.config2;
                    ClassDescription beanDesc = config2.describe(config2.typeOf(baseType));
                    typeName = config2.d().findTypeName(beanDesc.annotated);
                }
                if (typeName == null) {
                    // no annotated name: use the class name without its package
                    typeName = baseType.getName();
                    // Only the text after the last dot is kept. For example, x.y.Foo becomes Foo,
                    // x.y.Outer$Inner becomes Outer$Inner, and a class with no package keeps its
                    // name.
                    int ix = typeName.lastIndexOf('.');
                    if (ix >= 0) {
                        typeName = typeName.substring(ix + 1);
                    }
                }
                typeNameCache.put(s, typeName);
            }
            return typeName;
        }
    }

    @Override
    public final String toString() {
        return String.format("[%s; id-to-type=%s]", ClassNameIdResolver2.class.getName(), this.idToType);
    }
}
