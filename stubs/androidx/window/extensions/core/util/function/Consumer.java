// Stand-in for the androidx.window extensions Consumer (AAR): a value sink.
package androidx.window.extensions.core.util.function;

public interface Consumer<T> {
    void accept(T value);
}
