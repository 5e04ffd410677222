// Stand-in for Flutter's FlutterView: the view that shows the Flutter UI. Attached to an engine it builds what a
// FlutterView builds: its text input plugin (W), the key-event manager (app.syvivia.SyviViaBridge kind 9, which starts
// "flutter/keyboard" and sends key events on "flutter/keydata" and "flutter/keyevent"), the mouse cursor plugin, the
// scribe and spell check handlers, and the parent of the platform views; key events it receives go to the manager.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.textservice.TextServicesManager;
import android.widget.FrameLayout;
import app.bridge.CardMessage;
import app.syvivia.SyviViaBridge;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.editing.SpellCheckPlugin;
import io.flutter.plugin.editing.k_2;
import keyboard.ViewDelegate;
import response.ResponseWriter;

public class FlutterView extends FrameLayout implements ViewDelegate {
    public final k_2 W;
    private final BinaryMessenger messenger;
    private final SyviViaBridge keyboardManager;

    public FlutterView(Context context, FlutterEngine engine) {
        super(context);
        setId(View.generateViewId());
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.messenger = engine.getDartExecutor();
        this.W = new k_2(this, (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        keyboardManager = new SyviViaBridge(this);
        engine.mouseCursorChannel.target = new ResponseWriter(this, 9);
        CardMessage scribe = new CardMessage(12, false);
        scribe.primary = W.b;
        scribe.secondary = this;
        engine.scribeChannel.target = scribe;
        engine.spellCheckChannel.target = new SpellCheckPlugin((TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE));
        engine.platformViewsController.attachToView(this);
    }

    @Override
    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return keyboardManager.processKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
