package com.pax.renvanix.fullIntegration;

import com.pax.renvanix.aidl.BaseAIDLCallback;

/**
 * Account (card number) input on the terminal. A language the terminal asks for is chosen by a
 * SelectLanguageCallback and kept in selectedLanguage.
 */
public class InputAccount {

    public static InputAccount instance;
    public String selectedLanguage;

    public static synchronized InputAccount getInstance() {
        if (instance == null) {
            instance = new InputAccount();
        }
        return instance;
    }

    public void handleSelectLanguage(SelectLanguageCallback callback) {
        selectedLanguage = callback.selectLanguage();
    }

    public interface SelectLanguageCallback {
        /** The language code to use, such as "en". */
        String selectLanguage();
    }

    public interface CardEventListener {
        void onEvent(String event);
    }

    public interface InputCardNumCallback {
        void onLuhnCheckResults(String state);
    }

    public interface InputAccountCallback extends BaseAIDLCallback {
        void onInputAccountStart();

        void onProcessing(String code, String message);
    }

    /** Chooses the language itself instead of the default selector. */
    public interface InputAccountCallbackCompat extends InputAccountCallback {
        void onSelectLanguage(String languages);
    }

    /** Gets the terminal's processing messages (ProcessingStep holds one). */
    public interface ProcessingMessageUpdateCallback {
    }

    /** Where and how the input area is drawn, in pixels; leftImg is an optional icon (at most 100 KB is sent). */
    public static class InputAreaParams {
        public int offsetX;
        public int offsetY;
        public int width;
        public int height;
        public String hint;
        public int strokeColor;
        public int strokeWidth;
        public int cornerRadius;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public byte[] leftImg;
        public int imgWidth;
        public int imgHeight;
    }
}
