package plugin;

/**
 * Marker type of the helper objects that R8 gathered with the plugin registration helper.
 */
public interface Plugin {
}
