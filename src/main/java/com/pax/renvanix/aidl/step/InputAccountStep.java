/*
 * Routes input-account payloads two ways. A non-empty data field is parsed as a nested json
 * string, and for code 104800 its cardStatus goes to the card event listener; otherwise the app
 * callback is told that account input began. Parse errors are logged and swallowed.
 */
package com.pax.renvanix.aidl.step;

import android.text.TextUtils;

import com.pax.renvanix.fullIntegration.InputAccount;
import com.pax.renvanix.util.LogStaticWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAccountStep implements IOneStep<InputAccount.InputAccountCallback> {
    public final InputAccount.CardEventListener cardEventListener;

    public InputAccountStep(InputAccount.CardEventListener cardEventListener) {
        this.cardEventListener = cardEventListener;
    }

    @Override
    public void handle(String json, InputAccount.InputAccountCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string for a missing key, so both an absent data field and
            // an empty one fall to the else branch.
            if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                // data is read as a string and parsed again, so it must hold a json document of
                // its own.
                JSONObject data = new JSONObject(jsonObject.getString("data"));
                LogStaticWrapper.getLog().v(data.toString());
                // Any other code is ignored apart from the log above. For example, data
                // {"code":"104800","data":{"cardStatus":"X"}} results in onEvent("X").
                if ("104800".equals(data.getString("code"))) {
                    JSONObject eventData = data.getJSONObject("data");
                    String cardStatus = eventData.getString("cardStatus");
                    if (cardEventListener != null) {
                        cardEventListener.onEvent(cardStatus);
                    }
                }
            } else {
                LogStaticWrapper.getLog().v("onInputAccountStart");
                callback.onInputAccountStart();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            LogStaticWrapper.getLog().v("Error Json:" + json);
        }
    }
}
