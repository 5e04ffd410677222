// Stand-in for the builder of config.Config: starts from a copy of a configuration and builds a new one.
package config;

import android.util.Size;

public class ConfigBuilder {
    public ValueRecord record;
    public Size range;

    public ConfigBuilder(Config source) {
        this.record = source.record;
        this.range = source.range;
    }

    public Config build() {
        return new Config(record, range);
    }
}
