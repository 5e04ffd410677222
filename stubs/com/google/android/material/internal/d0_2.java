// Stand-in for Material Components' view padding snapshot (obfuscated d0_2) passed to inset listeners.
package com.google.android.material.internal;

public class d0_2 {
    public int start;
    public int top;
    public int end;
    public int bottom;
}
