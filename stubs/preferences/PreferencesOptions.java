// Stand-in for the shared_preferences plugin's options message: which preferences file (null = the default one).
package preferences;

public final class PreferencesOptions {
    public String fileName;
}
