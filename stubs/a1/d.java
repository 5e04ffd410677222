// Stand-in for Play services' DynamiteModule version source (obfuscated name kept by its caller): a = the remote
// (Play services) version of a module, b = the version bundled locally.
package a1;

import android.content.Context;

public interface d {
    int a(Context context, String moduleName, boolean forceStaging);

    int b(Context context, String moduleName);
}
