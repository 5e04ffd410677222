// Stand-in for the device exceptions of the terminal's device API (com.pax.api.*, loaded through NeptuneBase),
// written from their callers, which read only the public field exceptionCode (RenvaNixIcc, PortManagerAdapter).
package com.pax.api;

public class DeviceException extends Exception {
    public final int exceptionCode;

    public DeviceException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }
}
