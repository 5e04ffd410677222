// Stand-in for the shared_preferences plugin's answer kind for a stored string list.
package preferences;

public enum ListLookupType {
    PLATFORM_ENCODED,
    JSON_ENCODED,
    UNEXPECTED_STRING
}
