// Stand-in for the serial-port wrapper of the optional Casio VR100 library (UartConnection creates it only
// when ExternalClass finds that library). The library is not available here, so the port never opens.
package serialport;

import com.pax.renvanix.ASerialPort;

public class NativeSerialPort extends ASerialPort {

    @Override
    public void close() {
        m_uart_bufferLen = 0;
    }

    /** -10: the port type's library is missing (UartConnection's code for the same case). */
    @Override
    public int open(String port, String settings) {
        return -10;
    }

    @Override
    public void reset() {
        m_uart_bufferLen = 0;
    }

    @Override
    public int readData(byte[] buffer, int size) {
        return -1;
    }

    @Override
    public int writeData(String data) {
        return -1;
    }
}
