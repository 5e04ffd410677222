package app.json.typing;

import databind.ValueType;

import types.TypeFactory;

/**
 * Maps values to type id strings against a base type and type factory fixed at construction.
 */
public abstract class TypeIdResolver
{
    public final ValueType baseType;
    public final TypeFactory config;

    public TypeIdResolver(ValueType baseType, TypeFactory config)
    {
        this.baseType = baseType;
        this.config = config;
    }

    public abstract String idFromValue(Object value);
    public abstract String idFromValueAndType(Object value, Class<?> type);
}
