// Stand-in for Flutter's TextInputPlugin (io.flutter.plugin.editing, obfuscated name kept by its caller): the view,
// the input method manager, the current client and configuration, the editing state and the flags that
// TypedBridge's text-input role reads and writes.
package io.flutter.plugin.editing;

import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import target.InputTarget;
import textinput.EditState;
import textinput.InputConfiguration;

public class k_2 {
    public final View a;
    public final InputMethodManager b;
    public InputTarget e = new InputTarget(0, 0);
    public InputConfiguration f;
    public f h;
    public boolean i;
    /** The input connection last handed to the input method, if any. */
    public android.view.inputmethod.InputConnection j;
    public Rect m;
    public EditState o;
    public boolean p;

    public k_2(View view, InputMethodManager imm) {
        this.a = view;
        this.b = imm;
        this.h = new f(null, view);
    }

    /** Clears the current client. */
    public void d() {
        e = new InputTarget(0, 0);
        f = null;
    }

    /** Applies a new configuration: the software keyboard is shown unless the field asks for none. */
    public void e(InputConfiguration configuration) {
        f = configuration;
        p = true;
    }
}
