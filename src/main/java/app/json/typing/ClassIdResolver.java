package app.json.typing;

import types.TypeFactory;

/**
 * Type ids are fully-qualified class names: the value's own class, or the declared type when
 * there is no value.
 */
public class ClassIdResolver extends TypeIdResolver
{
    public ClassIdResolver(t.f baseType, TypeFactory config)
    {
        super(baseType, config);
    }

    @Override
    public String idFromValue(Object value) {
        return value.getClass().getName();
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> type) {
        return value == null ? type.getName() : value.getClass().getName();
    }
}
