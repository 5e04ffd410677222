package com.pax.renvanix.aidl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * A link to the on-device payment app's service. connect returns "SUCC" or one of ERROR_MSGS;
 * doCommunication returns the service's reply, or one of ERROR_MSGS when the link failed.
 * SERVER_ERROR_MSGS are the replies in which the service itself refuses a request.
 */
public interface IAIDLConnection {
    String SUCC = "SUCC";
    String ERROR_NOT_FOUND = "ERROR:SERVICE NOT FOUND";
    String ERROR_CONNECT = "ERROR:CONNECT FAILED";
    String ERROR_TIMEOUT = "ERROR:CONNECT TIMEOUT";
    String ERROR_NOT_CONNECTED = "ERROR:NOT CONNECTED";
    String ERROR_REMOTE = "ERROR:REMOTE EXCEPTION";

    Collection<String> ERROR_MSGS = Collections.unmodifiableList(Arrays.asList(
            ERROR_NOT_FOUND, ERROR_CONNECT, ERROR_TIMEOUT, ERROR_NOT_CONNECTED, ERROR_REMOTE));
    Collection<String> SERVER_ERROR_MSGS = Collections.unmodifiableList(Arrays.asList(
            "ERROR:SERVICE BUSY", "ERROR:NOT SUPPORTED"));

    String connect(int timeoutMs);

    String doCommunication(String request);

    void disconnect();
}
