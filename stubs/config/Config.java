// Stand-in for an image pipeline's immutable configuration (renamed here config.Config): the source record it
// belongs to and the size range it produces; toBuilder starts a modified copy.
package config;

import android.util.Size;

public class Config {
    public final ValueRecord record;
    public final Size range;

    public Config(ValueRecord record, Size range) {
        this.record = record;
        this.range = range;
    }

    public ConfigBuilder toBuilder() {
        return new ConfigBuilder(this);
    }
}
