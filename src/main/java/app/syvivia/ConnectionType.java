/*
 * Enumerates thirteen connection kinds, from USB to VIRTUAL, with ordinals in declaration order.
 */
package app.syvivia;

public enum ConnectionType {
    USB,
    BLUETOOTH_LE,
    BLUETOOTH_LE_EMV,
    BLUETOOTH_LE_EMVT,
    TCP,
    TCP_TLS,
    TCP_TLS_TRUST,
    WEBSOCKET,
    WEBSOCKET_TRUST,
    MQTT,
    SERIAL,
    AIDL,
    VIRTUAL
}
