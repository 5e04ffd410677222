// Stand-in for androidx.core.util.Consumer (androidx.core AAR): accepts one value.
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
