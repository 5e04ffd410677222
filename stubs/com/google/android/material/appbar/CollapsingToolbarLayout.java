// Stand-in for Material Components' CollapsingToolbarLayout: keeps the last window insets (l0).
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.FrameLayout;
import androidx.core.view.WindowInsetsCompat;

public class CollapsingToolbarLayout extends FrameLayout {
    public WindowInsetsCompat l0;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }
}
