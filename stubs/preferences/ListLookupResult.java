// Stand-in for the shared_preferences plugin's string-list lookup answer: the JSON text, if any, and its kind.
package preferences;

public final class ListLookupResult {
    public final String jsonEncodedValue;
    public final ListLookupType type;

    public ListLookupResult(String jsonEncodedValue, ListLookupType type) {
        this.jsonEncodedValue = jsonEncodedValue;
        this.type = type;
    }
}
