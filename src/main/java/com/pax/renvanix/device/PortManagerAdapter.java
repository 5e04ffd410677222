/*
 * Wraps a serial-port manager class loaded at run time through NeptuneBase.loadDex and drives it
 * by reflection for one fixed port id. The constructor fetches the manager singleton and caches
 * one Method per operation. Every later call invokes those cached Methods on that instance, with
 * portId as the first argument. Failures arrive as the SDK exception wrapped by Method.invoke;
 * toErrorCode reads its exceptionCode field and maps it through errorCodeMap to this class's
 * negative ErrorCode values. send, receive and close log errors and drop them, open and reset
 * return a code where 0 means success, and sendRaw lets the exception propagate.
 */
package com.pax.renvanix.device;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class PortManagerAdapter {
    /**
     * Singleton returned by the loaded class's static getInstance; stays null if loading fails in
     * the constructor.
     */
    public Object portManager;
    /**
     * Port number passed as the first argument to every invoked port method.
     */
    public final byte portId;

    public Method openMethod;
    public Method closeMethod;
    public Method recvMethod;
    public Method sendMethod;
    public Method resetMethod;
    public Method txPoolCheckMethod;

    public static final Map errorCodeMap;
    public static final Map<Integer, String> errorMessages;

    /**
     * Any failure during loading or lookup is only logged, so the fields after the failing step
     * stay null. Later calls on them then fail inside their own catch blocks.
     */
    public PortManagerAdapter(Context context, byte portId) {
        this.portId = portId;
        try {
            Class<?> clazz_PortManager = NeptuneBase.loadDex(context).loadClass(
                    "com.pax.api.PortManager");

            // getInstance is static, hence the null receiver passed to invoke.
            Method method_getInstance = clazz_PortManager.getMethod("getInstance");
            portManager = method_getInstance.invoke(null);

            this.openMethod = clazz_PortManager.getMethod("portOpen", byte.class, String.class); // OpenPort
            this.closeMethod = clazz_PortManager.getMethod("portClose", byte.class); // ClosePort
            this.recvMethod = clazz_PortManager.getMethod("portRecvs", byte.class,
                    int.class, int.class); // Receive
            this.sendMethod = clazz_PortManager.getMethod("portSends", byte.class, byte[].class); // Send

            this.resetMethod = clazz_PortManager.getMethod("portReset", byte.class);
            this.txPoolCheckMethod = clazz_PortManager.getMethod("portTxPoolCheck", byte.class);

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }

    }

    /**
     * Unlike send, passes any failure to the caller, including the InvocationTargetException that
     * wraps the SDK error.
     */
    public void sendRaw(byte[] bstData) throws Exception {
        sendMethod.invoke(portManager, portId, bstData);
    }

    public void send(byte[] tx) {
        try {
            sendMethod.invoke(portManager, portId, tx);

        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }

    }

    /**
     * maxByte and timeoutSec are passed through unchanged. Every failure ends in an empty array. A
     * timeout (ERR_RECV_TIME_OUT) or an unmapped code (UNKNOWN_ERROR) returns early without being
     * logged.
     */
    public byte[] receive(int maxByte, int timeoutSec) {
        try {
            return (byte[]) recvMethod.invoke(portManager, portId, maxByte, timeoutSec);
        } catch (Exception e) {
            try {
                // Method.invoke wraps the SDK exception in InvocationTargetException, so the cause
                // carries exceptionCode. If the cause is null or lacks that field, toErrorCode
                // throws and control falls to the generic log below.
                int errorCode = toErrorCode(e.getCause());

                switch (errorCode) {
                    case ErrorCode.ERR_RECV_TIME_OUT:
                    case ErrorCode.UNKNOWN_ERROR:
                        return new byte[0];
                }
            } catch (Exception e1) {
                // Using generic handling below
            }


            LogStaticWrapper.getLog().exceptionLog(e);
            return new byte[0];
        }
    }

    /**
     * Returns 0 on success or the mapped error code; e.g. an SDK exceptionCode of 3 yields
     * ERR_PORT_NOT_OPEN (-103). ERR_SYSTEM (-1) is returned only when the error code itself cannot
     * be read.
     */
    public int open(String bRate) {
        try {
            openMethod.invoke(portManager, portId, bRate);
        } catch (Exception e) {
            try {
                return toErrorCode(e.getCause());
            } catch (Exception err) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return ErrorCode.ERR_SYSTEM;
            }
        }
        return ErrorCode.ERR_SUCCESSFUL;
    }

    /**
     * Failures that map to ERR_INVALID_PORT are dropped silently; every other failure, including
     * one whose code cannot be read, is logged and then dropped.
     */
    public void close() {
        try {
            closeMethod.invoke(portManager, portId);
        } catch (Exception e) {
            try {
                int errorCode = toErrorCode(e.getCause());
                switch (errorCode) {
                    case ErrorCode.ERR_INVALID_PORT:
                        break;
                    default:
                        LogStaticWrapper.getLog().exceptionLog(e);
                        break;
                }
            } catch (Exception e1) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
        }
    }

    /**
     * Like open, returns 0 or the mapped code, but logs every failure except ERR_PORT_NOT_OPEN, so
     * resetting a port that is not open returns -103 quietly.
     */
    public int reset() {
        try {
            resetMethod.invoke(portManager, portId);
        } catch (Exception e) {
            try {
                int errorCode = toErrorCode(e.getCause());
                switch (errorCode) {
                    case ErrorCode.ERR_PORT_NOT_OPEN:
                        break;
                    default:
                        LogStaticWrapper.getLog().exceptionLog(e);
                        break;
                }
                return errorCode;
            } catch (Exception e1) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return ErrorCode.ERR_SYSTEM;
            }
        }
        return ErrorCode.ERR_SUCCESSFUL;
    }

    public boolean isTxPoolReady() {
        try {
            // The invoked method's byte result arrives boxed as Byte and is unboxed for the
            // comparison, so only 0 counts as ready. Any exception gives false, including the one
            // from unboxing a null result.
            Byte result = (Byte) txPoolCheckMethod.invoke(portManager, portId);
            return result == 0;
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return false;
    }

    /**
     * Reads the public int field exceptionCode from the given throwable by reflection. Example:
     * exceptionCode -255 is in errorCodeMap and returns ERR_RECV_TIME_OUT (-101). exceptionCode 7
     * is absent, so the method logs "PortManager Error=7" and returns UNKNOWN_ERROR (-99). A null
     * throwable or a missing field throws, and callers fall back to their own handling.
     */
    public static int toErrorCode(Throwable error) throws Exception {
        int rc = 0;
        try {
            Field field = error.getClass().getField("exceptionCode");
            rc = field.getInt(error);
            if (errorCodeMap.containsKey(rc)) {
                // errorCodeMap is a raw Map, so the looked-up value is cast back to int.
                return (int) errorCodeMap.get(rc);
            } else {
                LogStaticWrapper.getLog().e("PortManager Error=" + rc);
                return ErrorCode.UNKNOWN_ERROR;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private static class ErrorMessage {
        public static final String ERM_PORT_OCCUPIED = "CHANNEL IS OCCUPIED";
        public static final String ERM_PORT_NOT_OPEN = "CHANNEL IS NOT OPEN";
        public static final String ERM_DEVICE_NOT_FOUND = "DEVICE NOT FIND";
        public static final String ERM_INVALID_PORT = "INVALID CHANNEL NUMBER";
        public static final String ERM_NO_FREE_PORTS = "NO AVAILABLE PORTS";
        public static final String ERM_RECV_TIME_OUT = "TIMEOUT RECEIVING DATA";
        public static final String UNKNOWN_ERROR = "UNKNOWN ERROR";
    }

    /**
     * Negative codes handed to callers in place of the SDK's own exceptionCode values; 0 means
     * success.
     */
    private static class ErrorCode {
        public static final int ERR_SYSTEM = -1;
        public static final int ERR_PORT_OCCUPIED = -116;
        public static final int ERR_PORT_NOT_OPEN = -103;
        public static final int ERR_RECV_TIME_OUT = -101;
        public static final int UNKNOWN_ERROR = -99;
        public static final int ERR_INVALID_PORT = -202;
        public static final int ERR_NO_FREE_PORTS = -205;
        public static final int ERR_DEVICE_NOT_FOUND = -216;
        public static final int ERR_SUCCESSFUL = 0;

    }

    static {
        // exceptionCode values thrown by the SDK's PortManager, mapped to the codes returned here
        errorCodeMap = MapBuilder.create()
                .put(-16, ErrorCode.ERR_PORT_OCCUPIED)
                .put(3, ErrorCode.ERR_PORT_NOT_OPEN)
                .put(16, ErrorCode.ERR_DEVICE_NOT_FOUND)
                .put(2, ErrorCode.ERR_INVALID_PORT)
                .put(5, ErrorCode.ERR_NO_FREE_PORTS)
                .put(-255, ErrorCode.ERR_RECV_TIME_OUT)
                .build();
        // Message text keyed by the translated codes: one entry for each ErrorCode except
        // ERR_SYSTEM and ERR_SUCCESSFUL.
        errorMessages = MapBuilder.<Integer, String>create()
                .put(ErrorCode.ERR_PORT_OCCUPIED, ErrorMessage.ERM_PORT_OCCUPIED)
                .put(ErrorCode.ERR_PORT_NOT_OPEN, ErrorMessage.ERM_PORT_NOT_OPEN)
                .put(ErrorCode.ERR_DEVICE_NOT_FOUND, ErrorMessage.ERM_DEVICE_NOT_FOUND)
                .put(ErrorCode.ERR_INVALID_PORT, ErrorMessage.ERM_INVALID_PORT)
                .put(ErrorCode.ERR_NO_FREE_PORTS, ErrorMessage.ERM_NO_FREE_PORTS)
                .put(ErrorCode.ERR_RECV_TIME_OUT, ErrorMessage.ERM_RECV_TIME_OUT)
                .put(ErrorCode.UNKNOWN_ERROR, ErrorMessage.UNKNOWN_ERROR)
                .build();

    }
}
