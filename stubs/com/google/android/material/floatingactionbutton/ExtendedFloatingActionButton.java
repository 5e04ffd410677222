// Stand-in for Material Components' ExtendedFloatingActionButton: only the collapsed size and padding that
// TypedBridge's size role reads.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.Button;

public class ExtendedFloatingActionButton extends Button {
    private int collapsedSize;

    public ExtendedFloatingActionButton(Context context) {
        super(context);
    }

    public int getCollapsedSize() {
        return collapsedSize;
    }

    public void setCollapsedSize(int size) {
        collapsedSize = size;
    }

    public int getCollapsedPadding() {
        return (getCollapsedSize() - getPaddingStart()) / 2;
    }
}
