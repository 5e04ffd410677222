// Stand-in for the shared_preferences plugin's list encoder: a string list to and from one stored string.
package encoding;

import java.util.List;

public interface ListEncoder {
    String encode(List<String> list);

    List<String> decode(String listString);
}
