// Stand-in for Flutter's ListenableEditingState (io.flutter.plugin.editing, obfuscated name kept by its caller):
// holds the editing state and tells its listeners when it changes.
package io.flutter.plugin.editing;

import android.view.View;
import java.util.ArrayList;
import java.util.List;
import textinput.EditState;

public class f {
    private final List<k_2> listeners = new ArrayList<>();
    private EditState state;

    public f(EditState initial, View view) {
        this.state = initial;
    }

    public void a(k_2 listener) {
        listeners.add(listener);
    }

    public void e(k_2 listener) {
        listeners.remove(listener);
    }

    public void f(EditState newState) {
        state = newState;
    }

    public EditState getState() {
        return state;
    }
}
