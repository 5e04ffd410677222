// Stand-in for androidx.core's InputConnectionCompat (AAR): the listener for content a keyboard commits, and a(..),
// which hands such content to the view's receive-content path and tells whether the view took it.
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public final class InputConnectionCompat {
    public static final int INPUT_CONTENT_GRANT_READ_URI_PERMISSION = 1;

    private InputConnectionCompat() {
    }

    public static boolean a(View view, InputContentInfoCompat info, int flags, Bundle opts) {
        if ((flags & INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfo payload = new ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD)
                .setLinkUri(info.getLinkUri())
                .setExtras(opts)
                .build();
        return view.performReceiveContent(payload) == null;
    }

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts);
    }
}
