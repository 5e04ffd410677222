// Stand-in for Material Components' BottomSheetBehavior: the gesture inset at the bottom (j) and the peek-height
// update (p) that uses it.
package com.google.android.material.bottomsheet;

public class BottomSheetBehavior {
    public int j;
    public int peekHeight;
    public int peekHeightMin;

    /** Recomputes the effective peek height with the gesture inset. */
    public void p() {
        peekHeight = Math.max(peekHeightMin, j);
    }
}
