package com.pax.renvanix.peripheries;

import android.content.Context;

import com.pax.poscomm.posapi.peripheries.NeptuneBase;
import com.pax.poslink.entity.ScanResult;
import com.pax.renvanix.exceptions.PaxScannerHwException;
import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;

/**
 * Provides methods for device scanner.
 */
public class RenvaNixScanner {

    /**
     * define constants for scanner type.
     */
    public interface ScannerType {
        /**
         * front scanner
         */
        String FRONT = "FRONT";
        /**
         * rear scanner
         */
        String REAR = "REAR";
        /**
         * laser scanner
         */
        String LASER = "LASER";
    }

    /**
     * an interface for scan result callback.
     *
     * @param <T> param type. Must be {@link String} or {@link ScanResult}
     */
    public interface IBaseScanListener<T> {
        /** invoked while scanned. */
        void onRead(T scanResult);

        /** invoked when scanning finishes. */
        void onFinish();
    }

    /**
     * scan result callback
     */
    @Deprecated
    public interface ScannerListener extends IBaseScanListener<String> {
        /** invoked while scanned. */
        @Override
        @Deprecated
        void onRead(String content);

        /** invoked when scanning finishes. */
        @Override
        void onFinish();
    }

    /**
     * scan result callback
     *
     * @see ScanResult
     */
    public interface IScanListener extends IBaseScanListener<ScanResult> {
        /** invoked while scanned. */
        @Override
        void onRead(ScanResult scanResult);

        /** invoked when scanning finishes. */
        @Override
        void onFinish();
    }

    /**
     * open the scanner
     */
    public ProcessResult open() {
        // LASER goes through RenvaNixScannerHw. FRONT and REAR use the camera ScannerManager loaded
        // by reflection.
        if(ScannerType.LASER.equals(scannerType)){
            return openHw();
        }else {
            LogStaticWrapper.getLog().v("Open Scan...");
            // 209900 means the manager is missing and 209900+2 (209902) means open failed. openHw
            // uses the same 209902.
            int ret_code_scan_not_supported = 209900;
            Object scanner = loadScannerManager(context);
            if(scanner == null){
                return new ProcessResult(String.valueOf(ret_code_scan_not_supported), "Not Found. May Not Supported");
            }
            try {
                // A null return fails to unbox; that exception is caught and reported as an open
                // failure.
                boolean ret = (Boolean)scanner.getClass().getMethod("scanOpen").invoke(scanner);
                if(!ret){
                    return new ProcessResult(String.valueOf(ret_code_scan_not_supported+2),
                            "Open Scanner Fail");
                }
                // The camera is chosen after a successful open: FRONT passes true and REAR passes
                // false.
                if(scannerType.equals(ScannerType.FRONT)){
                    scanner.getClass().getMethod("setUseFrontCcd", boolean.class).invoke(scanner, true);
                }else {
                    scanner.getClass().getMethod("setUseFrontCcd", boolean.class).invoke(scanner, false);
                }
                return new ProcessResult("000000", "OK");
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult(String.valueOf(ret_code_scan_not_supported+2),
                        "Open Scanner Fail");
            }
        }
    }

    /**
     * start a scan task; the scan result is delivered to the callback listener.
     *
     * @param listener the scan callback
     */
    @Deprecated
    public void start(final ScannerListener listener) {
        startScan(listener);
    }
    /**
     * start a scan task; the scan result is delivered to the callback listener.
     *
     * @see ScannerType
     * @see ScanResult
     * @param listener the scan callback
     */
    public void start(final IScanListener listener) {
        startScan(listener);
    }

    /**
     * For LASER this blocks the calling thread in scanRead with timeout 10000. For the camera
     * types it returns once the listener proxy is registered.
     */
    public final void startScan(final IBaseScanListener listener){
        LogStaticWrapper.getLog().v("Start Scan...");
        if(ScannerType.LASER.equals(scannerType)){
            try {
                //Read scanner
                ScanResult result = RenvaNixScannerHw.getInstance(context).scanRead(10000);
                String content = result.getContent();
                // An IScanListener gets the ScanResult. Any other listener, including the
                // deprecated ScannerListener, gets only the content string.
                if(listener instanceof IScanListener){
                    listener.onRead(result);
                }else {
                    listener.onRead(content);
                }
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
            }
            // onFinish is called even when the read threw.
            listener.onFinish();
        }else {
            Object scanner = loadScannerManager(context);
            if(scanner == null){
                // If no manager can be loaded, the listener is told the scan has finished.
                listener.onFinish();
                return;
            }
            try {
                // The interface is loaded through the scanner's own class loader so the proxy's
                // type matches the parameter type of scanStart.
                ClassLoader implcl = scanner.getClass().getClassLoader();
                Class scannerlisten_cls = implcl.loadClass("com.pax.api.scanner.ScannerListener");
                Class[] interfaces = {scannerlisten_cls};
                // Every call on the proxy is routed to this handler, which holds the caller's
                // listener.
                ScanListenerHandler handler = new ScanListenerHandler();
                handler.listener = listener;
                Object listener_proxy = Proxy.newProxyInstance(scannerlisten_cls.getClassLoader(), interfaces,
                        handler);
                scanner.getClass().getMethod("scanStart", scannerlisten_cls).invoke(scanner, listener_proxy);
            } catch (Exception e) {
                // A failure here is logged and the listener is told the scan has finished.
                LogStaticWrapper.getLog().exceptionLog(e);
                listener.onFinish();
            }
        }
    }

    /**
     * close the scanner
     */
    public ProcessResult close() {
        if(ScannerType.LASER.equals(scannerType)){
            return closeHw();
        }else {
            LogStaticWrapper.getLog().v("Close Scan...");
            int ret_code_scan_not_supported = 209900;
            Object scanner = loadScannerManager(context);
            if(scanner == null){
                return new ProcessResult(String.valueOf(ret_code_scan_not_supported), "Not Found. May Not Supported");
            }
            try {
                // scanStop runs before scanClose. Any failure is reported with the same 209900
                // code as a missing manager.
                scanner.getClass().getMethod("scanStop").invoke(scanner);
                scanner.getClass().getMethod("scanClose").invoke(scanner);
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                return new ProcessResult(String.valueOf(ret_code_scan_not_supported),
                        "Not Found. May Not Supported");
            }
            return new ProcessResult("000000", "OK");
        }

    }

    /**
     * set scan result mode for scanner
     *
     * @param context Context
     * @param mode    scan result mode
     * @return true - set mode success
     * false - set mode fail
     * @hide
     */
    public static boolean setScanResultMode(Context context, int mode) {
        // Returns true only when the static call did not throw.
        try {
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class cls = classLoader.loadClass("com.pax.api.MiscSettings");
            Method method = cls.getMethod("setScanResultMode", int.class);
            method.invoke(null, mode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
            return false;
        }
    }

    /**
     * Loads the dex again on every call. Returns null on any failure, and callers treat null as
     * "not supported".
     */
    public static Object loadScannerManager(Context context){
        try {
            ClassLoader classLoader = NeptuneBase.loadDex(context);
            Class cls = classLoader.loadClass("com.pax.api.scanner.ScannerManager");
            Method method = cls.getMethod("getInstance", Context.class);
            return method.invoke(null, context);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    /**
     * Get an instance of scanner
     *
     * @param context     Context
     * @param scannerType scanner type; an invalid type throws IllegalArgumentException
     * @return a new instance
     * @see ScannerType
     */
    public synchronized static RenvaNixScanner getRenvaNixScanner(Context context, String scannerType){
        String[] validTypes = {ScannerType.FRONT, ScannerType.REAR, ScannerType.LASER};
        // The match is exact and case-sensitive, so "front" is rejected.
        if(!Arrays.asList(validTypes).contains(scannerType)){
            throw new IllegalArgumentException("Invalid ScannerType");
        }
        // Creates a new instance on every call; nothing is cached.
        return new RenvaNixScanner(context.getApplicationContext(), scannerType);
    }

    public final Context context;
    public final String scannerType;

    /**
     * This public constructor does not check scannerType; only getRenvaNixScanner validates it.
     */
    public RenvaNixScanner(Context context, String scannerType){
        this.context = context.getApplicationContext();
        this.scannerType = scannerType;
    }

    private ProcessResult openHw(){
        try {
            RenvaNixScannerHw hwInstance = RenvaNixScannerHw.getInstance(context);
            hwInstance.scanOpen();
            return new ProcessResult("000000", "OK");

        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            int ret_code_scan_open_error = 209902;
            return new ProcessResult(String.valueOf(ret_code_scan_open_error), "Open Scanner Fail");
        }
    }
    private ProcessResult closeHw(){
        RenvaNixScannerHw instance = null;
        try {
            instance = RenvaNixScannerHw.getInstance(context);
            instance.scanClose();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            // Close failure reports 209900, while openHw reports 209902.
            int ret_code_scan_not_supported = 209900;
            return new ProcessResult(String.valueOf(ret_code_scan_not_supported), "Not Found. May Not Supported");
        }
        return new ProcessResult("000000", "OK");
    }

    /**
     * Barcode map and settings always go to the laser hardware, whatever scannerType is. The
     * getters return null on a hardware exception.
     */
    public Map<String, Integer> getBarcodeMap() {
        try {
            RenvaNixScannerHw instance = RenvaNixScannerHw.getInstance(context);
            return instance.getBarcodeMap();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    public void setBarcodeMap(Map<String, Integer> map) {
        try {
            RenvaNixScannerHw instance = RenvaNixScannerHw.getInstance(context);
            instance.setBarcodeMap(map);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    public Map<String, String> getScannerSettings() {
        try {
            RenvaNixScannerHw instance = RenvaNixScannerHw.getInstance(context);
            return instance.getScannerSettings();
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
            return null;
        }
    }

    public void setScannerSettings(Map<String, String> map) {
        try {
            RenvaNixScannerHw instance = RenvaNixScannerHw.getInstance(context);
            instance.setScannerSettings(map);
        } catch (PaxScannerHwException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }
}
