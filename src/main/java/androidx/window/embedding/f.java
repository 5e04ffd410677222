/*
 * Consumer that passes each received list, with the stored callback and compat object, to
 * EmbeddingCompat.a, casting all three on every call.
 */
package androidx.window.embedding;

import androidx.window.extensions.core.util.function.Consumer;

import java.util.List;

public final class f implements Consumer {
    public final Object a;
    public final Object b;

    public f(Object callback, Object compat) {
        this.a = callback;
        this.b = compat;
    }

    @Override
    public void accept(Object value) {
        EmbeddingCompat.a((EmbeddingInterfaceCompat.EmbeddingCallbackInterface) this.a, (EmbeddingCompat) this.b, (List) value);
    }
}
