// Stand-in for BouncyCastle's BouncyCastleProvider (renamed here crypto.provider.ProviderRegistry): a JCA provider
// whose looked-up services are cached by key and registered again.
package crypto.provider;

import java.security.Provider;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProviderRegistry extends Provider {
    public final Map<String, Provider.Service> serviceCache = new ConcurrentHashMap<>();

    public ProviderRegistry() {
        super("BC", "1.0", "provider registry");
    }

    public static Provider.Service findService(ProviderRegistry provider, String type, String algorithm) {
        return provider.getService(type, algorithm);
    }

    public static void registerService(ProviderRegistry provider, Provider.Service service) {
        provider.putService(service);
    }
}
