/*
 * Abstract driver base whose constructor passes null and zero for every BaseDriver argument.
 */
package usbdriver;

import core.BaseDriver;

public abstract class CdcAcmDriver extends BaseDriver {
    protected CdcAcmDriver() {
        super(null, null, 0, null, null, null);
    }
}
