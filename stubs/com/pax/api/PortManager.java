// Stand-in for the terminal's device API serial ports (com.pax.api.PortManager, loaded through NeptuneBase),
// written from its caller (PortManagerAdapter): a port opens and closes; the bytes sent on an open port are kept
// in the links' file (see PaxGLComm), nothing ever arrives, so a receive waits out its timeout (ms) and fails
// with -255, and the transmit pool is always empty. A closed port answers 3 (not open).
package com.pax.api;

import com.pax.gl.commhelper.impl.PaxGLComm;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PortManager {
    private static final PortManager INSTANCE = new PortManager();
    private final Set<Byte> open = ConcurrentHashMap.newKeySet();

    public static PortManager getInstance() {
        return INSTANCE;
    }

    public void portOpen(byte port, String attr) {
        open.add(port);
    }

    public void portClose(byte port) {
        open.remove(port);
    }

    public void portSends(byte port, byte[] data) throws DeviceException, IOException {
        isOpen(port);
        PaxGLComm.keep(data);
    }

    public byte[] portRecvs(byte port, int len, int timeoutMs) throws DeviceException, InterruptedException {
        isOpen(port);
        Thread.sleep(timeoutMs);
        throw new DeviceException(-255, "nothing received");
    }

    public void portReset(byte port) throws DeviceException {
        isOpen(port);
    }

    public Byte portTxPoolCheck(byte port) throws DeviceException {
        isOpen(port);
        return 0;
    }

    private void isOpen(byte port) throws DeviceException {
        if (!open.contains(port)) {
            throw new DeviceException(3, "port " + port + " not open");
        }
    }
}
