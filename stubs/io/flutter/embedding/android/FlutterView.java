// Stand-in for Flutter's FlutterView: the view that shows the Flutter UI, with its text input plugin (W) and the
// messenger the keyboard role sends key events on.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.editing.k_2;
import keyboard.ViewDelegate;

public class FlutterView extends FrameLayout implements ViewDelegate {
    public final k_2 W;
    private final BinaryMessenger messenger;

    public FlutterView(Context context, BinaryMessenger messenger) {
        super(context);
        this.messenger = messenger;
        this.W = new k_2(this, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }
}
