/*
 * Base for strategies that turn a value, or a value with an explicit class, into a string type id.
 */
package app.json.typing;

import types.TypeFactory;

public abstract class TypeIdResolver
{
    public final t.f baseType;
    public final TypeFactory config;

    public TypeIdResolver(t.f baseType, TypeFactory config)
    {
        this.baseType = baseType;
        this.config = config;
    }

    public abstract String idFromValue(Object value);
    public abstract String idFromValueAndType(Object value, Class<?> type);
}
