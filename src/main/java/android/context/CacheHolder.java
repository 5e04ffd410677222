/*
 * Lazily builds a single PluginHandler and stores it on the static instance, so callers get the
 * same stored handler back. Creation uses the application context when there is one, and the
 * instance's monitor ensures concurrent first calls create it only once.
 */
package android.context;

import android.content.Context;

import app.plugin.PluginHandler;

public final class CacheHolder {
    public static final CacheHolder instance;
    public PluginHandler cache = null;

    static {
        CacheHolder cacheHolder = new CacheHolder();
        instance = cacheHolder;
    }

    public static PluginHandler getCache(Context context) {
        PluginHandler cache;
        // Locking on the singleton makes the null check and the assignment one step, so two
        // threads cannot each build a handler.
        synchronized (instance) {
            if (instance.cache == null) {
                CacheHolder cacheHolder = instance;
                // Prefer the application context so the long-lived cached handler does not keep a
                // shorter-lived context; if it is null, the given context is used.
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    context = applicationContext;
                }
                cacheHolder.cache = new PluginHandler(context, 19);
            }
            cache = instance.cache;
        }
        return cache;
    }
}
