package app.json.typing;

import types.TypeFactory;

public final class ClassNameIdResolver extends ClassIdResolver
{
    /**
     * Package of the base type including its trailing dot, or "." when it has no package.
     */
    public final String packagePrefix;

    public ClassNameIdResolver(t.f _type,
                               TypeFactory config)
    {
        super(_type, config);
        // For base a.b.Base the prefix is "a.b."; a class with no package gets ".", which no class
        // name starts with, so its ids are full names.
        String n = _type.a.getName();
        int ix = n.lastIndexOf('.');
        if (ix < 0) {
            packagePrefix = ".";
        } else {
            packagePrefix = n.substring(0, ix+1);
            n.substring(0, ix);
        }
    }

    @Override
    public final String idFromValue(Object value) {
        final String n = value.getClass().getName();
        String pkg = packagePrefix;
        // classes in the base package keep only a leading dot before their simple name
        if (n.startsWith(pkg)) {
            // Keeps the trailing dot: with prefix "a.b." (length 4), "a.b.Impl" gives ".Impl" and
            // "a.b.c.Impl" gives ".c.Impl"; other packages keep the full name.
            return n.substring(pkg.length() - 1);
        }
        return n;
    }
}
