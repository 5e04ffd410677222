// Stand-in for androidx.window's ExtensionWindowBackendApi0 (window extensions of API level 0, androidx.window AAR):
// such a device reports no display features, so a layout listener is given an empty list.
package androidx.window.layout.adapter.extensions;

import androidx.core.util.Consumer;
import java.util.Collections;

public final class ExtensionWindowBackendApi0 {
    private ExtensionWindowBackendApi0() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(Consumer consumer) {
        consumer.accept(Collections.emptyList());
    }
}
