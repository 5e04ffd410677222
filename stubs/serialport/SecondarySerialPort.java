// Stand-in for the serial-port wrapper of the optional Casio VR7000 library (UartConnection creates it only
// when ExternalClass finds that library). The library is not available here, so the port never opens.
package serialport;

/** Without its library this port is the same as NativeSerialPort: it never opens. */
public class SecondarySerialPort extends NativeSerialPort {
}
