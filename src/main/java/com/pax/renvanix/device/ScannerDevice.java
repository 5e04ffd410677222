/*
 * Contract for a laser scanner driver: read one barcode within a timeout, read and write settings
 * and the barcode map as string-keyed maps, and open, stop and close. Every method reports failure
 * as PaxScannerHwException.
 */
package com.pax.renvanix.device;

import com.pax.poslink.entity.ScanResult;
import com.pax.renvanix.exceptions.PaxScannerHwException;

import java.util.Map;

/** A laser scanner driver (ScannerHwAdapter). */
public interface ScannerDevice {
    ScanResult readBarcode(int timeOutSec) throws PaxScannerHwException;

    Map<String, Integer> getBarcodeMap() throws PaxScannerHwException;

    Map<String, String> getScannerSettings() throws PaxScannerHwException;

    void setScannerSettings(Map<String, String> settings) throws PaxScannerHwException;

    void setBarcodeMap(Map<String, Integer> mapSettings) throws PaxScannerHwException;

    void open() throws PaxScannerHwException;

    void stop() throws PaxScannerHwException;

    void close() throws PaxScannerHwException;
}
