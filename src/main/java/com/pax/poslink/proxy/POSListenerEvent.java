package com.pax.poslink.proxy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners told when the proxy starts and finishes handling a POS message.
 */
public class POSListenerEvent {
    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public interface Event {
        void onStartProcess(String message);

        void onFinishProcess(String result);
    }
}
