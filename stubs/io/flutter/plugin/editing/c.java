// Stand-in for Flutter's InputConnectionAdaptor (obfuscated name kept by its caller): the input connection of a
// text field, with its editable (d), its editor info (e) and caret moves by arrow keys (d: left/right,
// e: up/down, which go to the start or the end).
package io.flutter.plugin.editing;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

public class c extends BaseInputConnection {
    public final Editable d;
    public final EditorInfo e;

    public c(View view, Editable editable, EditorInfo editorInfo) {
        super(view, true);
        this.d = editable;
        this.e = editorInfo;
    }

    @Override
    public Editable getEditable() {
        return d;
    }

    public boolean d(boolean left, boolean extendSelection) {
        int start = Selection.getSelectionStart(d);
        int end = Selection.getSelectionEnd(d);
        if (start < 0 || end < 0) {
            return false;
        }
        int target = Math.max(0, Math.min(d.length(), (extendSelection ? end : left ? Math.min(start, end) : Math.max(start, end)) + (left ? -1 : 1)));
        return move(extendSelection ? start : target, target);
    }

    public boolean e(boolean up, boolean extendSelection) {
        int start = Selection.getSelectionStart(d);
        if (start < 0) {
            return false;
        }
        int target = up ? 0 : d.length();
        return move(extendSelection ? start : target, target);
    }

    private boolean move(int start, int end) {
        setSelection(start, end);
        return true;
    }
}
