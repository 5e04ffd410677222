/*
 * Defines the contract that step handlers implement, together with shared helpers that decode
 * state events and deliver step outcomes. Const.onEvent parses a state json into a
 * CurrentStateInfo. onEventForward and onEventFail wrap a CurrentStepCallback in SuccessRunnable
 * or FailRunnable and hand it to a HandlerRunnerContainer. The container's init must be called on
 * the thread whose Looper should receive the callbacks; after that, run either posts to that
 * Looper or executes the task immediately.
 */
package com.pax.renvanix.aidl.step;

import android.os.Handler;
import android.os.Looper;

import com.pax.renvanix.aidl.BaseAIDLCallback;
import com.pax.renvanix.aidl.util.ResponseUnpacker;
import com.pax.renvanix.fullIntegration.FullIntegrationBase;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface IOneStep<T extends BaseAIDLCallback> {
    /**
     * Implementations receive the raw json and a callback of type T; steps that use the raw
     * IOneStep form here take a BaseAIDLCallback.
     */
    void handle(String json, T callback);

    class CurrentStateInfo {
        public final String state;
        public final boolean canSendBack;
        /**
         * Not final, and left false by the two-argument constructor, which onEvent uses when
         * support_area is absent.
         */
        public boolean canSendArea;

        public CurrentStateInfo(String state, boolean canSendBack) {
            this.state = state;
            this.canSendBack = canSendBack;
        }

        public CurrentStateInfo(String state, boolean canSendBack, boolean canSendArea) {
            this.state = state;
            this.canSendBack = canSendBack;
            this.canSendArea = canSendArea;
        }

        public boolean canSendArea() {
            return canSendArea;
        }

        public boolean canSendBack() {
            return canSendBack;
        }

        public String getState() {
            return state;
        }

        @Override
        public String toString() {
            // canSendArea is not included in this text.
            return "state=" + state + ", canSendBack=" + canSendBack;
        }
    }

    class Const {
        /**
         * These are the raw state strings, and several differ from their constant names, for
         * example STATE_SEARCH_CARD is CARD_INFO and STATE_TOUCH_PIN is RNIB_TOUCH, so compare
         * values against the constants rather than the names.
         */
        public final static String STATE_CLEAR_PIN = "CLEAR_PIN";
        public final static String STATE_ADD_PIN_CHAR = "ADD_PIN_CHAR";
        public final static String STATE_ADD_SECURITY_CHAR = "STATE_ADD_SECURITY_CHAR";
        public final static String STATE_DELETE_SECURITY_CHAR = "STATE_DELETE_SECURITY_CHAR";
        public final static String STATE_PROCESSING = "STATE_PROCESSING";
        public final static String STATE_ENTER_PIN = "ENTER_PIN";
        public final static String STATE_SEARCH_CARD = "CARD_INFO";

        public final static String STATE_VCODE = "VCODE";
        public final static String STATE_ZIP_CODE = "ZIP_CODE";
        public final static String STATE_INPUT_ACCOUNT = "INPUT_ACCOUNT";
        public final static String STATE_EXP_DATE = "EXP_DATE";

        public final static String STATE_CHOOSE_EMV_APP = "CHOOSE_EMV_APP";
        public final static String STATE_WARN_REMOVE_CARD = "WARN_REMOVE_CARD";
        public final static String STATE_INPUT_LUHN_CHECK_OK = "STATE_INPUT_LUHN_CHECK_OK";
        public final static String STATE_CHOOSE_LANGUAGE = "CHOOSE_LANGUAGE";
        public final static String STATE_TOUCH_PIN = "RNIB_TOUCH";

        public final static String STATE_INPUT_LUHN_CHECK_ERROR = "STATE_INPUT_LUHN_CHECK_ERROR";
        public final static String STATE_INPUT_FORMAT_ERROR = "STATE_INPUT_FORMAT_ERROR";
        public final static String STATE_FETCH_SUPPORT_STATES = "STATE_FETCH_SUPPORT_STATES";
        public final static String STATE_PIN_LENGTH_CHANGE = "STATE_PIN_LENGTH_CHANGE";

        /**
         * Only json is read; runner, oneStepMap and baseAIDLCallback are ignored. If the json is
         * malformed or lacks state or can_send_back, this returns an empty state with canSendBack
         * false instead of throwing.
         */
        public static CurrentStateInfo onEvent(String json, final HandlerRunnerContainer runner, Map<String, IOneStep> oneStepMap, BaseAIDLCallback baseAIDLCallback) {
            String state;
            boolean canSendBack;
            boolean canSendArea;
            try {
                final JSONObject jsonObject = new JSONObject(json);
                state = jsonObject.getString("state");
                canSendBack = jsonObject.getBoolean("can_send_back");
                // opt returns null only for a missing key, so a present support_area takes the
                // three-argument path. There getBoolean accepts a boolean or the strings true and
                // false; any other value throws and ends in the catch below.
                Object supportArea = jsonObject.opt("support_area");
                // Example: {"state":"ENTER_PIN","can_send_back":true} returns state ENTER_PIN with
                // canSendBack true and canSendArea false.
                if (supportArea == null) {
                    return new CurrentStateInfo(state, canSendBack);
                }
                canSendArea = jsonObject.getBoolean("support_area");
                return new CurrentStateInfo(state, canSendBack, canSendArea);
            } catch (JSONException e) {
                e.printStackTrace();
                LogStaticWrapper.getLog().exceptionLog(e);
                return new CurrentStateInfo("", false);
            }
        }

        public static void onEventForward(String json, final HandlerRunnerContainer runner, FullIntegrationBase.CurrentStepCallback currentStepCallback) {
            // The log line comes before the null check, so it is written even when no callback is
            // registered.
            LogStaticWrapper.getLog().v("currentStepCallback, onSuccess");
            if (currentStepCallback != null) {
                // The full state json is passed on for SuccessRunnable to trim. Delivery goes
                // through runner, so when a Looper is present onSuccess runs later on that thread
                // instead of inside this call.
                runner.run(new SuccessRunnable(json, currentStepCallback));
            }
        }

        public static void onEventFail(String json, final HandlerRunnerContainer runner, FullIntegrationBase.CurrentStepCallback currentStepCallback) {
            // Code and message come from the first two slots of the unpacked array, and unpacking
            // happens even when no callback is registered.
            String[] model = ResponseUnpacker.unpackValueJson(json);
            final String code = model[0];
            final String message = model[1];

            if (currentStepCallback != null) {
                runner.run(new FailRunnable(currentStepCallback, code, message));
            }
        }
    }

    /**
     * Runs tasks through a Handler when the initializing thread has a Looper, otherwise directly.
     */
    class HandlerRunnerContainer {
        /**
         * Both fields keep their defaults of false and null until init is called, so run before
         * init executes tasks directly on the caller's thread.
         */
        public boolean hasLooper;
        public Handler handler;

        public void init() {
            hasLooper = Looper.myLooper() != null;
            // new Handler() binds to the current thread's Looper, which is why init must run on
            // the thread that should receive callbacks.
            handler = hasLooper ? new Handler() : null;
        }

        public void run(Runnable r) {
            if (hasLooper) {
                // post queues the task, so it runs after the caller returns, in order with other
                // tasks posted to the same handler.
                handler.post(r);
            } else {
                r.run();
            }
        }
    }
}
