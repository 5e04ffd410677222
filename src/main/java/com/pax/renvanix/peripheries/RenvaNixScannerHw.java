/*
 * A lazily created, process-wide singleton that puts a thin layer over a ScannerHwAdapter for the
 * hardware barcode scanner. Each method logs a line and then passes the call straight to the
 * adapter, so any PaxScannerHwException it throws reaches the caller unchanged. scanRead also logs
 * the scanned content with most of it masked, along with its length and format.
 */
package com.pax.renvanix.peripheries;

import android.content.Context;
import android.text.TextUtils;

import com.pax.renvanix.device.ScannerHwAdapter;
import com.pax.poslink.entity.ScanResult;
import com.pax.renvanix.exceptions.PaxScannerHwException;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.Map;

public class RenvaNixScannerHw {

    public static RenvaNixScannerHw instance;
    public ScannerHwAdapter driver;

    /**
     * The method is synchronized so concurrent first calls build only one instance. The adapter is
     * built from the application context, and later calls ignore the context they are given.
     */
    public synchronized static RenvaNixScannerHw getInstance(Context context){
        if(instance == null){
            final Context ctx = context.getApplicationContext();
            RenvaNixScannerHw temp = new RenvaNixScannerHw();
            temp.driver = new ScannerHwAdapter(ctx);
            instance = temp;
        }
        return instance;
    }


    public Map<String,Integer> getBarcodeMap() throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("getBarcodeMap...");
        return driver.getBarcodeMap();
    }

    public Map<String,String> getScannerSettings() throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("getScannerSettings...");
        return driver.getScannerSettings();
    }

    public void scanClose() throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("Close Scan...");
       driver.close();
    }

    public void scanOpen() throws PaxScannerHwException{
        LogStaticWrapper.getLog().v("Open Scan...");
        driver.open();
    }

    /**
     * The timeout is passed through to the adapter unchanged. Content that is null or empty skips
     * the content log, and only the format is logged.
     */
    public ScanResult scanRead(int timeout) throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("Start Read...");
        ScanResult result = driver.readBarcode(timeout);
        String content = result.getContent();
        if(!TextUtils.isEmpty(content)){
            String blur;
            try {
                // The mask keeps only the first and last characters, so "12345" is logged as
                // "1******5". Content of length 1 or 2 is logged as "****".
                blur = content.length()>2 ? content.charAt(0)+"******"+content.charAt(content.length()-1) : "****";
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                blur = "******";
            }
            LogStaticWrapper.getLog().v("Scan Read: length=" + String.valueOf(content.length()) + ", data=" + blur);
        }
        LogStaticWrapper.getLog().v("Scan Read: format=" + result.getFormat());
        return result;
    }

    public void scanStop() throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("Stop Scan...");
        driver.stop();
    }

    public void setBarcodeMap(Map<String,Integer> map) throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("setBarcodeMap...");
        driver.setBarcodeMap(map);
    }

    public void setScannerSettings(Map<String,String> map) throws PaxScannerHwException {
        LogStaticWrapper.getLog().v("setScannerSettings...");
        driver.setScannerSettings(map);
    }
}
