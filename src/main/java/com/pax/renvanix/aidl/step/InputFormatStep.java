/*
 * Reports an input-format error to the card event listener as the fixed status
 * SECURITY_INPUT_FORMAT_ERROR, the same channel InputAccountStep uses for card status; nothing is
 * read from the json.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.InputAccount;

public class InputFormatStep implements IOneStep {
    public final InputAccount.CardEventListener cardEventListener;

    public InputFormatStep(InputAccount.CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        if (cardEventListener != null) {
            cardEventListener.onEvent("SECURITY_INPUT_FORMAT_ERROR");
        }
    }
}
