// Stand-in for androidx.window's EmbeddingInterfaceCompat (AAR): the callback that receives split information.
package androidx.window.embedding;

import java.util.List;

public interface EmbeddingInterfaceCompat {
    interface EmbeddingCallbackInterface {
        void onSplitInfoChanged(List splitInfo);
    }
}
