/*
 * A privileged action that finds a provider service by type and algorithm, caches it under a given
 * key, and re-registers it under its own type and algorithm.
 */
package crypto.provider;

import java.security.PrivilegedAction;
import java.security.Provider;

public final class ServiceLookupAction implements PrivilegedAction {
    public final String algorithm;
    public final String cacheKey;
    public final ProviderRegistry provider;
    public final String serviceType;

    public ServiceLookupAction(ProviderRegistry provider, String serviceType, String algorithm, String cacheKey) {
        this.provider = provider;
        this.serviceType = serviceType;
        this.algorithm = algorithm;
        this.cacheKey = cacheKey;
    }

    public final Object run() {
        Provider.Service service = ProviderRegistry.findService(this.provider, this.serviceType, this.algorithm);
        // If nothing is found, null is returned and neither the cache nor the registry changes.
        if (service == null) {
            return null;
        }
        this.provider.serviceCache.put(this.cacheKey, service);
        ProviderRegistry providerRegistry = this.provider;
        // The existing entry is removed before registerService adds the service again; for
        // example, type "Cipher" and algorithm "AES" give the key "Cipher.AES".
        providerRegistry.remove(service.getType() + "." + service.getAlgorithm());
        ProviderRegistry.registerService(this.provider, service);
        return service;
    }
}
