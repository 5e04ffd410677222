/*
 * Base for card-reader terminals: it turns device events into text messages for registered
 * DeviceManager listeners. Subclasses supply initialize, which the constructor calls before any
 * subclass field initializer runs. State changes go through updateState, which wakes a thread
 * blocked in awaitConnected on lock once the state becomes connected. The event helpers map an int
 * through EnumOrdinals.ordinal to a fixed label and append any detail text. They then notify
 * listeners under a numeric event code: 1 for state, 6 for errors, 17 for device resets, 18 for
 * card events and 19 for features.
 */
package app.syvivia;

import android.content.Context;

import app.ble.DeviceManager;
import app.bridge.CardMessage;
import app.einvoice.Controller;

import common.ByteArrays;

import util.ObfuscatedUtils;

import enums.EnumOrdinals;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ListIterator;

public abstract class AbstractTerminal implements CardReader {

    /**
     * May hold the same listener twice; removeListener drops only the first match.
     */
    public final ArrayList listeners;
    public Context context;

    public SyviViaBridge deviceInfo;
    /**
     * Starts at 2. awaitConnected opens the device only from this value and counts
     * DeviceManager.STATE_CONNECTED as connected.
     */
    public int state;
    public SyviViaBridge info;

    public Controller transport;
    public com.google.android.material.datepicker.c scheduler;

    /**
     * Monitor shared by the wait in awaitConnected and the notifyAll in updateState.
     */
    public final Object lock = new Object();

    public AbstractTerminal() {
        this.listeners = new ArrayList();
        this.context = null;
        this.deviceInfo = null;
        this.state = 2;
        this.info = null;
        this.transport = null;
        this.scheduler = null;

        // Context and deviceInfo are passed as null and info as a bridge with three empty strings.
        // Subclass fields are not yet initialized at this point, so initialize cannot rely on
        // them.
        initialize(null, null, new SyviViaBridge("","",""));
    }

    public abstract void initialize(final Context context, SyviViaBridge deviceInfo, SyviViaBridge info);

    @Override
    public boolean startTransaction(CardMessage message, boolean isOnline) {
        // The four transaction entry points report false unless a subclass overrides them.
        return false;
    }

    @Override
    public boolean startEntry(CardMessage message, boolean isOnline) {
        return false;
    }

    @Override
    public boolean cancelTransaction(CardMessage message, boolean isOnline) {
        return false;
    }

    @Override
    public boolean handleResponse(final ResponseCode response) {
        return false;
    }

    @Override
    public final void removeListener(final DeviceManager listener) {
        listeners.remove(listener);
    }

    @Override
    public final void addListener(DeviceManager listener) {
        listeners.add(listener);
    }

    @Override
    public final String getName() {
        // Returns NA when info is null; otherwise info.secondary is cast to String.
        return info != null ? (String)info.secondary : "NA";
    }

    @Override
    public final int getConnectionState() {
        return state;
    }

    @Override
    public SyviViaBridge getInfo() {
        return info;
    }

    @Override
    public final SyviViaBridge getDeviceInfo() {
        return deviceInfo;
    }

    public final boolean awaitConnected() {
        boolean connected = false;

        if(state == DeviceManager.STATE_CONNECTED) {
            connected = true;
        } else {
            // Only state 2 leads to opening the device through getStatus(); any other state that
            // is not connected just waits.
            if(state == 2) {
                getStatus().openDevice();
            }

            // wait up to five seconds for the state to reach 5
            try {
                synchronized (lock) {
                    // Returns early only on a notify from updateState. A notify sent before this
                    // wait begins is not seen, so the call then waits the full 5000 ms.
                    this.lock.wait(5000);

                    // The state is read again after waking, so a timeout, or a wake without a
                    // connection, yields false.
                    connected = (state == DeviceManager.STATE_CONNECTED);
                }

            } catch (Exception ex) { }
        }

        // An exception during the wait, such as an interrupt, is swallowed and leaves the result
        // false.
        return connected;
    }

    public static byte[] encodeAmount(int length, final String value) {
        double amount = 0.00d;

        try {
            // Unparseable input, including null, leaves the amount at 0.00.
            amount = Double.parseDouble(value);
        } catch (Exception ex) { }

        // Both replacements strip the decimal separator, whether the default locale uses a comma
        // or a dot. For example, "12.5" formats to 12.50 and becomes 1250.
        String temp = new DecimalFormat("0.00").format(amount).replace(",", "").replace(".", "");

        StringBuilder s = new StringBuilder();

        // Pad the left side
        while(s.length() + temp.length() < length) {
            // Zeros pad the text on the left up to length, so 1250 with length 6 becomes 001250.
            // Longer text is never cut.
            s.append('0');
        }

        s.append(temp);

        return ObfuscatedUtils.hexToBytes(s.toString());
    }

    public final void sendByteStatus(final int event, byte value) {
        // The byte is sent as a signed decimal, so (byte) 255 is sent as -1.
        sendStatus(event, Byte.valueOf(value).toString());
    }

    public final void sendStatus(final int event, String value) {
        // Every notification in this class wraps its text in a CardMessage with 2 as the second
        // argument.
        notifyListeners(event, new CardMessage(value, 2));
    }

    public final void sendDeviceReset(int event_type, String data) {
        String message;

        // Unknown ordinals give an empty label, so detail text then yields a message starting with
        // a comma, such as ",details".
        switch (EnumOrdinals.ordinal(event_type)) {
            case 1:
                message = "device_reset_occurred";
                break;
            case 2:
                message = "device_reset_will_occur";
                break;
            case 3:
                message = "device_bonding_failure";
                break;
            case 4:
                message = "device_temperature_low";
                break;
            case 5:
                message = "device_temperature_high";
                break;
            case 6:
                message = "device_battery_low";
                break;
            case 7:
                message = "device_battery_low_power_down";
                break;
            default:
                message = "";
                break;
        }

        if(data != null && !data.isEmpty()) {
            // For example, ordinal 6 with data 15% gives device_battery_low,15%.
            message += "," + data;
        }

        notifyListeners(17, new CardMessage(message, 2));
    }

    /**
     * Null listeners are skipped. An exception from one listener is swallowed, so the remaining
     * listeners are still called. The listeners of the moment are called from a copy, so one may
     * be added or removed meanwhile.
     */
    public final void notifyListeners(int event, CardMessage data) {
        DeviceManager next;

        for (ListIterator iterator = new ArrayList(listeners).listIterator(); iterator.hasNext(); ) {
            try {
                next = ((DeviceManager) iterator.next());

                if (next != null) {
                    next.onEvent(event, data);
                }
            } catch (Exception ex) {}
        }

    }

    public final void sendFeature(int event, int error) {
        // Message data: Event,status

        String event_text;

        // Event and status ordinals are mapped separately. The comma is always written, so two
        // unknown ordinals still send ",". Event ordinal 2 with status ordinal 1 gives
        // feature_pin_entry,status_success.
        switch (EnumOrdinals.ordinal(event)) {
            case 1:
                event_text = "feature_signature_capture";
                break;
            case 2:
                event_text = "feature_pin_entry";
                break;
            case 3:
                event_text = "feature_pan_entry";
                break;
            case 4:
                event_text = "feature_show_bar_code";
                break;
            case 5:
                event_text = "feature_scan_bar_code";
                break;
            case 6:
                event_text = "feature_display_message";
                break;
            case 7:
                event_text = "feature_buzzer";
                break;
            case 8:
                event_text = "feature_card_emulation";
                break;
            case 9:
                event_text = "feature_personal_info_entry";
                break;
            default:
                event_text = "";
                break;
        }

        String error_text;

        switch (EnumOrdinals.ordinal(error)) {
            case 1:
                error_text = "status_success";
                break;
            case 2:
                error_text = "status_failed";
                break;
            case 3:
                error_text = "status_timed_out";
                break;
            case 4:
                error_text = "status_cancelled";
                break;
            case 5:
                error_text = "status_error";
                break;
            case 6:
                error_text = "status_hardware_na";
                break;
            default:
                error_text = "";
                break;
        }

        String message = event_text + "," + error_text;

        notifyListeners(19, new CardMessage(message, 2));
    }

    public final void sendCardEvent(int code) {
        String message;

        // Ordinals 9 to 21 name tag types being presented. Each matching removal sits 13 higher,
        // so 10 (mifare_classic_1k_presented) pairs with 23. Any ordinal outside 1 to 34 sends an
        // empty message.
        switch (EnumOrdinals.ordinal(code)) {
            case 1:
                message = "contactless_card_presented";
                break;
            case 2:
                message = "contactless_card_removed";
                break;
            case 3:
                message = "card_seated";
                break;
            case 4:
                message = "card_unseated";
                break;
            case 5:
                message = "card_swiped";
                break;
            case 6:
                message = "touch_presented";
                break;
            case 7:
                message = "touch_removed";
                break;
            case 8:
                message = "barcode_read";
                break;
            case 9:
                message = "nfc_mifare_ultralight_presented";
                break;
            case 10:
                message = "mifare_classic_1k_presented";
                break;
            case 11:
                message = "mifare_classic_4k_presented";
                break;
            case 12:
                message = "mifare_desfire_light_presented";
                break;
            case 13:
                message = "mifare_mini_presented";
                break;
            case 14:
                message = "mifare_plus_ev1_presented";
                break;
            case 15:
                message = "mifare_plus_ev2_presented";
                break;
            case 16:
                message = "mifare_plus_se_presented";
                break;
            case 17:
                message = "mifare_plus_x_presented";
                break;
            case 18:
                message = "mifare_desfire_ev1_presented";
                break;
            case 19:
                message = "mifare_desfire_ev2_presented";
                break;
            case 20:
                message = "mifare_desfire_ev3_presented";
                break;
            case 21:
                message = "mdl_presented";
                break;
            case 22:
                message = "nfc_mifare_ultralight_removed";
                break;
            case 23:
                message = "mifare_classic_1k_removed";
                break;
            case 24:
                message = "mifare_classic_4k_removed";
                break;
            case 25:
                message = "mifare_desfire_light_removed";
                break;
            case 26:
                message = "mifare_mini_removed";
                break;
            case 27:
                message = "mifare_plus_ev1_removed";
                break;
            case 28:
                message = "mifare_plus_ev2_removed";
                break;
            case 29:
                message = "mifare_plus_se_removed";
                break;
            case 30:
                message = "mifare_plus_x_removed";
                break;
            case 31:
                message = "mifare_desfire_ev1_removed";
                break;
            case 32:
                message = "mifare_desfire_ev2_removed";
                break;
            case 33:
                message = "mifare_desfire_ev3_removed";
                break;
            case 34:
                message = "mdl_removed";
                break;
            default:
                message = "";
                break;
        }

        notifyListeners(18, new CardMessage(message, 2));
    }

    public final void updateState(int state, String additional) {
        // State is stored before the notify, so a woken awaitConnected sees 5.
        this.state = state;

        // wakes up awaitConnected()
        if(state == DeviceManager.STATE_CONNECTED)
            synchronized (lock) {
                // Other states never notify, so a failed connect leaves an awaitConnected caller
                // waiting its full 5000 ms.
                lock.notifyAll();
            }

        String text;

        // The label is chosen from the ordinal of the new state; for example, ordinal 4 gives
        // connected.
        switch(EnumOrdinals.ordinal(state)) {
            case 1:
                text = "disconnected";
                break;
            case 2:
                text = "connecting";
                break;
            case 3:
                text = "error";
                break;
            case 4:
                text = "connected";
                break;
            case 5:
                text = "disconnecting";
                break;
            default:
                text = "";
                break;
        }

        // propagate to listener

        String message;

        if(additional != null && !additional.isEmpty()) { // error/status
            // For example, the error label with additional text timeout gives error,timeout.
            message = text + "," + additional;
        } else {
            message = text;
        }

        notifyListeners(1, new CardMessage(message, 2));
    }

    public final void sendErrorCode(int error_code) {
        // The text comes from describeError and is sent alone under event 6.
        String error_message = ByteArrays.describeError(error_code);
        this.notifyListeners(6, new CardMessage(error_message, 2));
    }

    public final void sendErrorDetails(int error_code, String error_message, String error_details) {
        // Also sent under event 6, with the message and details joined by commas; a null argument
        // appears as the text null.
        String text = ByteArrays.describeError(error_code) + "," + error_message + "," + error_details;
        this.notifyListeners(6, new CardMessage(text, 2));
    }
}
