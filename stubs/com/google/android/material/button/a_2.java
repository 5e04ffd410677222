// Stand-in for the Material Components size interface of the extended floating action button (obfuscated name
// kept by its caller): width, height, padding and layout params of one state.
package com.google.android.material.button;

import android.view.ViewGroup;

public interface a_2 {
    int getWidth();

    int getHeight();

    int b();

    int l();

    ViewGroup.LayoutParams e();
}
