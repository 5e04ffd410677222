// Stand-in for androidx.appcompat's TintTypedArray (AAR): a TypedArray wrapper.
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class TintTypedArray {
    private final TypedArray wrapped;

    public TintTypedArray(TypedArray wrapped) {
        this.wrapped = wrapped;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    /**
     * Reads the TypedArray directly; androidx first resolves the resource id through
     * AppCompatResources.
     */
    public ColorStateList getColorStateList(int index) {
        return wrapped.getColorStateList(index);
    }
}
