// Stand-in for androidx.core.content.FileProvider (androidx.core AAR): getUriForFile gives the content: URI under
// which the provider with that authority serves the file (content://<authority>/<root>/<path>; the app's files,
// cache and external-files roots are named as the provider's path configuration would).
package androidx.core.content;

import android.content.Context;
import android.net.Uri;
import java.io.File;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = file.getAbsolutePath();
        String[][] roots = {
                {"files", context.getFilesDir().getAbsolutePath()},
                {"cache", context.getCacheDir().getAbsolutePath()},
                {"external_files", context.getExternalFilesDir(null) != null
                        ? context.getExternalFilesDir(null).getAbsolutePath() : null},
        };
        for (String[] root : roots) {
            if (root[1] != null && path.startsWith(root[1] + "/")) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root[0]).appendEncodedPath(path.substring(root[1].length() + 1)).build();
            }
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }
}
