package com.pax.renvanix.peripheries;

import com.pax.renvanix.util.LogStaticWrapper;

/** A queued gray (print density) change; it applies to the prints queued after it. Failures are logged. */
public class SetGrayTask implements Runnable {

    public final RenvaNixBluetoothPrinter printer;
    public final int gray;

    public SetGrayTask(RenvaNixBluetoothPrinter printer, int gray) {
        this.printer = printer;
        this.gray = gray;
    }

    @Override
    public void run() {
        if (RenvaNixBluetoothPrinter.extPrinter == null || !RenvaNixBluetoothPrinter.connectPrinter(null)) {
            LogStaticWrapper.getLog().e("set gray fail");
            return;
        }
        try {
            RenvaNixBluetoothPrinter.extPrinter.setGray(gray);
        } catch (Exception e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }
}
