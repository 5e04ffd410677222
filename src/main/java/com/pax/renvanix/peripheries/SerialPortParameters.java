package com.pax.renvanix.peripheries;

/**
 * Settings of a device serial port. comPort below 0 lets RenvaNixSerialPort pick the model's
 * port; parityCheck is 1 even, -1 odd, 0 none.
 */
public class SerialPortParameters {

    public int comPort = -1;
    public int baudRate = 9600;
    public int dataBits = 8;
    public int parityCheck = 0;
    public int stopBits = 1;

    public int getComPort() {
        return comPort;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getParityCheck() {
        return parityCheck;
    }

    public int getStopBits() {
        return stopBits;
    }
}
