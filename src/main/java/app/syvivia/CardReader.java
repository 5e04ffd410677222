/*
 * Declares the operations a card reader implementation exposes: starting and cancelling
 * transactions and entry with a CardMessage, applying ReaderSettings, managing DeviceManager
 * listeners, reporting state, name and info, and disconnecting.
 */
package app.syvivia;

import app.bridge.CardMessage;
import app.ble.DeviceManager;
import app.einvoice.Controller;

public interface CardReader {
    boolean cancelTransaction(CardMessage message, boolean flag);

    void applySettings(ReaderSettings settings);

    void disconnect();

    Capabilities getConnection();

    int getConnectionState();

    String getName();

    Controller getStatus();

    boolean handleResponse(ResponseCode response);

    SyviViaBridge getDeviceInfo();

    SyviViaBridge getInfo();

    void addListener(DeviceManager manager);

    void removeListener(DeviceManager manager);

    boolean startEntry(CardMessage message, boolean flag);

    boolean startTransaction(CardMessage message, boolean flag);
}
