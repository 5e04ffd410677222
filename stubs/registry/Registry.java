// Stand-in for an R8-merged library registry: values stored per owner name and key (the licence certificate
// callback stores its payload under "licCrypt"); ensureReady creates the store on first use.
package registry;

import java.util.HashMap;
import java.util.Map;

public final class Registry {
    private static Map<String, Map<String, String>> store;

    public static synchronized void ensureReady() {
        if (store == null) {
            store = new HashMap<>();
        }
    }

    public static synchronized void store(String name, String key, String value) {
        ensureReady();
        store.computeIfAbsent(name, n -> new HashMap<>()).put(key, value);
    }
}
