package com.pax.renvanix.fullIntegration;

import org.json.JSONObject;

/** Callback types shared by the full-integration calls (card, PIN and security input on the terminal). */
public class FullIntegrationBase {

    public interface BaseEnterPinCallback {
        void onAddedPinCharacter();

        void onClearPin();
    }

    public interface BaseEnterSecurityCallback {
        void onAddedSecurityCharacter();

        void onDeletedSecurityCharacter();
    }

    /** Result of the current step. */
    public interface CurrentStepCallback {
        void onSuccess();

        void onFail(String code, String message);
    }

    /** Also gets the step's extra fields as JSON. */
    public interface FatCurrentStepCallback extends CurrentStepCallback {
        void onSuccess(JSONObject extra);
    }
}
