// Stand-in for the shared_preferences plugin's asynchronous preferences API (its Pigeon host interface).
package preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface AsyncPreferencesApi {
    void setBool(String key, boolean value, PreferencesOptions options);

    void setString(String key, String value, PreferencesOptions options);

    void setInt(String key, long value, PreferencesOptions options);

    void setDouble(String key, double value, PreferencesOptions options);

    void setEncodedStringList(String key, String value, PreferencesOptions options);

    void setDeprecatedStringList(String key, List<String> value, PreferencesOptions options) throws IOException;

    String getString(String key, PreferencesOptions options);

    Boolean getBool(String key, PreferencesOptions options);

    Double getDouble(String key, PreferencesOptions options);

    Long getInt(String key, PreferencesOptions options);

    ArrayList<String> getPlatformEncodedStringList(String key, PreferencesOptions options);

    ListLookupResult getStringList(String key, PreferencesOptions options);

    void clear(List<String> allowList, PreferencesOptions options);

    Map<String, Object> getAll(List<String> allowList, PreferencesOptions options);

    List<String> getKeys(List<String> allowList, PreferencesOptions options);
}
