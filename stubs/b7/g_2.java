// Stand-in for the groups collection of Kotlin's regex match result (kotlin.text internals, obfuscated name kept
// by its caller): the groups of the match the given result holds.
package b7;

import app.syvivia.SyviViaBridge;
import java.util.regex.Matcher;

public final class g_2 {
    public final SyviViaBridge match;

    public g_2(SyviViaBridge match) {
        this.match = match;
    }

    public String get(int index) {
        return ((Matcher) match.primary).group(index);
    }
}
