package com.pax.renvanix.peripheries;

import android.content.Context;
import android.view.View;

import com.pax.renvanix.device.PedDriver;

import java.util.List;
import java.util.Map;

/**
 * PED Class: Security.
 * Provides methods for PED(EPP)
 */
public class PedManager {

    /**
     * Holds the single process-wide instance created by getInstance.
     */
    public static PedManager instance;
    public PedDriver driver;

    /**
     * PED keyboard input info
     */
    public static class PedKeyInfo {
        public KeyCode keyCode;
        public int offsetX;
        public int offsetY;
        public int height;
        public int width;

        /**
         * Constructor to generate PED keyboard input info.
         *
         * @param keyCode  keyCode
         * @param offsetX  offset from left side
         * @param offsetY  offset from up side
         * @param width    width
         * @param height   height
         */
        public PedKeyInfo(KeyCode keyCode, int offsetX, int offsetY, int width,
                          int height) {
            // The constructor takes width before height, unlike the field order, so swapped
            // arguments compile without error.
            this.height = height;
            this.width = width;
            this.keyCode = keyCode;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Get the key code
         *
         * @return {@link KeyCode}
         */
        public KeyCode getKeyCode() {
            return keyCode;
        }

        /**
         * offset from left side
         *
         * @return offset
         */
        public int getOffsetX() {
            return offsetX;
        }

        /**
         * offset from up side
         *
         * @return offset
         */
        public int getOffsetY() {
            return offsetY;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setKeyCode(KeyCode keyCode) {
            this.keyCode = keyCode;
        }

        public void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }

        public void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Get an instance of ped, ensuring only one instance in application process.
     *
     * @param context context
     * @return instance
     */
    public static synchronized PedManager getInstance(Context context){
        // Only the first call's context is passed to PedDriver; later contexts are ignored.
        if(instance == null){
            PedManager temp = new PedManager();
            temp.driver = new PedDriver(context);
            instance = temp;
        }
        return instance;
    }

    /**
     * set PED of PIN keyboard input layout.
     * <p>Layout the key which is predefined as {@link KeyCode}, and its background view.</p>
     *
     * @param isPayCardNum whether you have input card number
     * @param keyCodeMap   any keycode {@link KeyCode}, and its background {@link View}
     */
    public void setPedKeyBoardLayout(boolean isPayCardNum, Map<KeyCode, View> keyCodeMap) {
        // Layout mode 0 is set before every layout call; both overloads do the same.
        driver.setLayoutMode((byte)0);
        driver.setPedKeyBoardLayout(isPayCardNum, keyCodeMap);
    }

    /**
     * set PED of PIN keyboard input layout.
     * <p>Layout the key which is predefined as {@link KeyCode}, and specify where the key is located.</p>
     *
     * @param isPayCardNum whether you have input card number
     * @param keyInfoList  any keycode {@link KeyCode}, and where is it located {@link PedKeyInfo}
     */
    public void setPedKeyBoardLayout(boolean isPayCardNum, List<PedKeyInfo> keyInfoList) {
        // Same mode as the View-based overload. Only the way key positions are given differs.
        driver.setLayoutMode((byte)0);
        driver.setPedKeyBoardLayout(isPayCardNum, keyInfoList);
    }

    /**
     * predefined physical PED keyboard layout : key code to generate.
     */
    public enum KeyCode {
        KEYCODE_0, KEYCODE_1, KEYCODE_2, KEYCODE_3, KEYCODE_4, KEYCODE_5, KEYCODE_6, KEYCODE_7, KEYCODE_8, KEYCODE_9,
        KEYCODE_ENTER, KEYCODE_CLEAR, KEYCODE_CANCEL
    }
}
