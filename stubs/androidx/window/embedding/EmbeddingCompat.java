// Stand-in for androidx.window's EmbeddingCompat (AAR): a(..) hands a list of split information from the extension
// to the registered embedding callback.
package androidx.window.embedding;

import java.util.List;

public final class EmbeddingCompat implements EmbeddingInterfaceCompat {
    public static void a(EmbeddingCallbackInterface callback, EmbeddingCompat compat, List splitInfo) {
        callback.onSplitInfoChanged(splitInfo);
    }
}
