// Stand-in for Material Components' TabLayout.Tab (obfuscated b_2): one tab of a TabLayout.
package com.google.android.material.tabs;

public class b_2 {
}
