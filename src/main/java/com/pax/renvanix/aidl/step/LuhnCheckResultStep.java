/*
 * Passes a card-number check result to the card-number callback by reading the state field of the
 * payload. The AIDL callback is unused, and a parse error is logged and swallowed.
 */
package com.pax.renvanix.aidl.step;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.fullIntegration.InputAccount;
import com.pax.renvanix.util.LogStaticWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class LuhnCheckResultStep implements IOneStep {
    public final InputAccount.InputCardNumCallback cardNumCallback;

    public LuhnCheckResultStep(InputAccount.InputCardNumCallback cardNumCallback) {
        this.cardNumCallback = cardNumCallback;
    }

    @Override
    public void handle(String json, BaseAIDLCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string when state is missing, so the callback still fires
            // with an empty result; only malformed json stops it.
            String state = jsonObject.optString("state");
            if (cardNumCallback != null) {
                cardNumCallback.onLuhnCheckResults(state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            LogStaticWrapper.getLog().v("Error Json:" + json);
        }
    }
}
