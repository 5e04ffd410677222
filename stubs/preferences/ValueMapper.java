// Stand-in for the shared_preferences plugin's mapping of a DataStore value to the value Flutter receives.
package preferences;

public interface ValueMapper {
    Object map(Object value);
}
