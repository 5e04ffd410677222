/*
 * When the class is first loaded, its static block constructs ConfigKey objects for six named
 * settings; none of them is stored in a field.
 */
package crypto.provider;

import crypto.config.ConfigKey;

public final class ProviderConfigInit {
    static {
        new ConfigKey("threadLocalEcImplicitlyCa");
        new ConfigKey("ecImplicitlyCa");
        new ConfigKey("threadLocalDhDefaultParams");
        new ConfigKey("DhDefaultParams");
        new ConfigKey("acceptableEcCurves");
        new ConfigKey("additionalEcParameters");
    }
}
