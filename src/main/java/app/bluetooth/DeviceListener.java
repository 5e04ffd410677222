package app.bluetooth;

/**
 * Receives MscraDevice events: 0 connection state, 1 data state, 2 card data, 3 device response,
 * 4 EMV data, 5 extended response, 7 bond failure.
 */
public interface DeviceListener {
    void onEvent(int event, Object data);
}
