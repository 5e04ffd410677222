// Stand-in for BouncyCastle's ProviderConfigurationPermission (renamed here crypto.config.ConfigKey): the permission
// to set one provider configuration property.
package crypto.config;

import java.security.BasicPermission;

public class ConfigKey extends BasicPermission {
    public ConfigKey(String name) {
        super(name);
    }
}
