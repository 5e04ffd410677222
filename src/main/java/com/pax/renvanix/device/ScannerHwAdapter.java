/*
 * Implements ScannerDevice over a hardware scanner manager class loaded at run time through
 * NeptuneBase.loadDex and called only through reflection. The constructor resolves the manager
 * singleton and caches one Method per operation; each interface method invokes its cached Method
 * on that singleton. Every failure follows one path. logException records it, getErrorCode reads
 * exceptionCode from the cause that Method.invoke wrapped, and toScannerException turns that code
 * into an EScannerHwException carried by a thrown PaxScannerHwException. None of the interface
 * methods returns an error code or drops a failure.
 */
package com.pax.renvanix.device;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.poslink.entity.ScanResult;
import com.pax.renvanix.exceptions.EScannerHwException;
import com.pax.renvanix.exceptions.PaxScannerHwException;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class ScannerHwAdapter implements ScannerDevice {
    /**
     * Singleton from getInstance. It stays null if the constructor's loading fails, as do any
     * Method fields not yet assigned at that point.
     */
    public Object scannerManager;

    public Method scanOpenMethod;
    public Method scanCloseMethod;
    public Method scanStopMethod;
    public Method scanReadMethod;
    public Method getBarcodeMapMethod;
    public Method setBarcodeMapMethod;
    public Method getScannerSettingsMethod;
    public Method setScannerSettingsMethod;

    /**
     * Loading and lookup failures are only logged, so the object is still built. A later call on a
     * null Method then fails with no wrapped cause and surfaces as DEVICES_ERR_UNEXPECTED.
     */
    public ScannerHwAdapter(Context context) {
        Class<?> clazz_HwScannerManager;
        try {
            clazz_HwScannerManager = NeptuneBase.loadDex(context).loadClass(
                    "com.pax.api.scanner.hw.ScannerManagerHw");

            Method method_getInstance = clazz_HwScannerManager.getMethod("getInstance");
            scannerManager = method_getInstance.invoke(null);

            scanOpenMethod = clazz_HwScannerManager.getMethod("scanOpen");
            scanCloseMethod = clazz_HwScannerManager.getMethod("scanClose");
            scanStopMethod = clazz_HwScannerManager.getMethod("scanStop");

            // scanRead takes a single int, which readBarcode fills with its timeOutSec argument
            // unchanged.
            scanReadMethod = clazz_HwScannerManager.getMethod("scanRead", int.class);

            getBarcodeMapMethod = clazz_HwScannerManager.getMethod("getBarcodeMap");

            getScannerSettingsMethod = clazz_HwScannerManager.getMethod("getScannerSettings");

            // Both setters are looked up with Map.class as the parameter type, so any Map
            // implementation the caller passes is accepted by the invocation.
            setBarcodeMapMethod = clazz_HwScannerManager.getMethod("setBarcodeMap", Map.class);

            setScannerSettingsMethod = clazz_HwScannerManager.getMethod("setScannerSettings", Map.class);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    /**
     * A null read result becomes a ScanResult with null format and null content. Otherwise
     * getFormat and getContent are looked up on the result's runtime class, and their values are
     * cast to String, with null kept as null. A read that fails with SDK code -4 throws with
     * SCANNER_HW_ERR_OUT_OF_TIME.
     */
    @Override
    public ScanResult readBarcode(int timeOutSec) throws PaxScannerHwException {
        try {

            Object result = scanReadMethod.invoke(scannerManager, timeOutSec);
            if (result == null)
                return new ScanResult(null, null);

            Method method_getFormat = result.getClass().getMethod(
                    "getFormat");
            Method method_getContent = result.getClass().getMethod(
                    "getContent");

            Object format = method_getFormat.invoke(result);
            Object content = method_getContent.invoke(result);
            // A non-String value fails the cast with a ClassCastException. That exception has no
            // cause, so it is reported as DEVICES_ERR_UNEXPECTED.
            return new ScanResult(format == null ? null : (String) format, content == null ? null : (String) content);

        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * Maps an SDK exceptionCode onto the scanner exception enum; e.g. -6 gives
     * SCANNER_HW_ERR_COMMUNICATION and 98 gives DEVICES_ERR_INVALID_ARGUMENT. Any code not listed,
     * including the -1 from getErrorCode, gives DEVICES_ERR_UNEXPECTED.
     */
    public static EScannerHwException toScannerException(int expCode) {
        switch (expCode) {
            case RET_CODE.SERVICE_NO_AVAILABLE:
                return EScannerHwException.SERVICE_NOT_AVAILABLE;
            case RET_CODE.INVALID_PARAM:
                return EScannerHwException.DEVICES_ERR_INVALID_ARGUMENT;
            case RET_CODE.NOT_SUPPORT:
                return EScannerHwException.DEVICES_ERR_NO_SUPPORT;
            case RET_CODE.CALL_PROTOCOL_FAIL:
                return EScannerHwException.SCANNER_HW_ERR_COMMUNICATION;
            case RET_CODE.SCANNER_USER_OP_STOP:
                return EScannerHwException.SCANNER_HW_ERR_USER_STOP_OP;
            case RET_CODE.SCANNER_SEND_KEY_EVENT_FAIL:
                return EScannerHwException.SCANNER_HW_ERR_SEND_SIGNAL;
            case RET_CODE.SCANNER_OUT_OF_TIME:
                return EScannerHwException.SCANNER_HW_ERR_OUT_OF_TIME;
            case RET_CODE.SCANNER_NO_MODULE:
                return EScannerHwException.SCANNER_HW_ERR_NO_MODULE;
            case RET_CODE.SCANNER_ERROR_EXECUTE:
                return EScannerHwException.SCANNER_HW_ERR_EXECUTE;
            default:
                return EScannerHwException.DEVICES_ERR_UNEXPECTED;
        }
    }


    public static void logException(Exception e) {
        LogStaticWrapper.getLog().exceptionLog(e);
    }

    /**
     * Returns the public int exceptionCode field of the throwable. It returns -1 when the
     * throwable is null, lacks that field, or the field cannot be read as an int.
     */
    public static int getErrorCode(Throwable exp) {
        try {
            Field field = exp.getClass().getField("exceptionCode");
            return field.getInt(exp);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * SDK exceptionCode values recognised by toScannerException. -1 is not among them, so
     * getErrorCode's fallback always reaches the default branch.
     */
    private static class RET_CODE {
        // SDK Code
        static final int SERVICE_NO_AVAILABLE = 1;
        static final int INVALID_PARAM = 98;
        static final int NOT_SUPPORT = 100;
        static final int CALL_PROTOCOL_FAIL = -6;
        static final int SCANNER_NO_MODULE = -2;
        static final int SCANNER_ERROR_EXECUTE = -3;
        static final int SCANNER_OUT_OF_TIME = -4;
        static final int SCANNER_SEND_KEY_EVENT_FAIL = -5;
        static final int SCANNER_USER_OP_STOP = -7;
    }

    /**
     * The returned map is cast without a check, so wrong key or value types would only show up
     * where the caller reads entries.
     */
    @Override
    public Map<String, Integer> getBarcodeMap() throws PaxScannerHwException {
        try {
            final Method method = getBarcodeMapMethod;
            return (Map<String, Integer>) method.invoke(scannerManager);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * Same unchecked cast as getBarcodeMap, here for a map of String to String.
     */
    @Override
    public Map<String, String> getScannerSettings()
            throws PaxScannerHwException {
        try {
            final Method method = getScannerSettingsMethod;
            return (Map<String, String>) method.invoke(scannerManager);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * The caller's map is handed to the SDK method as it is; failures come back as
     * PaxScannerHwException, the same as for the getters.
     */
    @Override
    public void setScannerSettings(Map<String, String> settings)
            throws PaxScannerHwException {
        try {
            final Method method = setScannerSettingsMethod;
            method.invoke(scannerManager, settings);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    @Override
    public void setBarcodeMap(Map<String, Integer> mapSettings)
            throws PaxScannerHwException {
        try {
            final Method method = setBarcodeMapMethod;
            method.invoke(scannerManager, mapSettings);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * open, stop and close each invoke a no-argument method on the manager and convert failures
     * the same way readBarcode does.
     */
    @Override
    public void open() throws PaxScannerHwException {
        try {
            final Method method = scanOpenMethod;
            method.invoke(scannerManager);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * SDK code -7 from any call, this one included, maps to SCANNER_HW_ERR_USER_STOP_OP.
     */
    @Override
    public void stop() throws PaxScannerHwException {
        try {
            final Method method = scanStopMethod;
            method.invoke(scannerManager);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }

    /**
     * Only invokes scanClose. The adapter keeps its cached singleton and Method fields afterwards.
     */
    @Override
    public void close() throws PaxScannerHwException {
        try {
            final Method method = scanCloseMethod;
            method.invoke(scannerManager);
        } catch (Exception e) {
            logException(e);
            throw new PaxScannerHwException(
                    toScannerException(getErrorCode(e.getCause())));
        }
    }
}
