// Stand-in for Material Components' padding-aware window-insets listener (obfuscated c0_2).
package com.google.android.material.internal;

import android.view.View;
import androidx.core.view.WindowInsetsCompat;

public interface c0_2 {
    WindowInsetsCompat c(View view, WindowInsetsCompat insets, d0_2 initialPadding);
}
