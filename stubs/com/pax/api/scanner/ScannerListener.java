// Stand-in for the terminal's device API camera-scan callback (com.pax.api.scanner.ScannerListener), written from
// its callers (RenvaNixScanner proxies it, ScannerManager calls it).
package com.pax.api.scanner;

public interface ScannerListener {
    void onFinish();
}
