/*
 * Handles language selection in one of two ways: a compat callback receives the first unpacked
 * value, and any other callback leaves the InputAccount singleton to run its default selection
 * flow.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.util.ResponseUnpacker;
import com.pax.renvanix.fullIntegration.InputAccount;
import com.pax.renvanix.util.LogStaticWrapper;

import selectlanguage.DefaultSelectLanguageCallback;

public class SelectLanguageStep implements IOneStep<InputAccount.InputAccountCallback> {

    @Override
    public void handle(String json, InputAccount.InputAccountCallback callback) {
        LogStaticWrapper.getLog().v("onSelectLanguage");
        String[] model = ResponseUnpacker.unpackValueJson(json);
        // A compat callback takes over completely and the early return skips the default handler;
        // only model[0] is forwarded to it.
        if (callback instanceof InputAccount.InputAccountCallbackCompat) {
            ((InputAccount.InputAccountCallbackCompat) callback).onSelectLanguage(model[0]);
            return;
        }
        InputAccount ia;
        ia = InputAccount.getInstance();
        ia.handleSelectLanguage(new DefaultSelectLanguageCallback());
    }
}
