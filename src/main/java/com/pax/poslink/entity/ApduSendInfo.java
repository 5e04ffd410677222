/*
 * Holds a command byte array, an input data array and two short length values, reachable as public
 * fields or through accessors.
 */
package com.pax.poslink.entity;

public class ApduSendInfo {
    public byte[] command;
    public short lc;
    public byte[] dataIn;
    public short le;

    public byte[] getCommand() {
        return command;
    }

    public void setCommand(byte[] command) {
        this.command = command;
    }

    /**
     * Returns the short field widened to int, while the setter takes a short.
     */
    public int getLc() {
        return lc;
    }

    public void setLc(short lc) {
        this.lc = lc;
    }

    public byte[] getDataIn() {
        return dataIn;
    }

    public void setDataIn(byte[] dataIn) {
        this.dataIn = dataIn;
    }

    /**
     * Returns the short field widened to int, while the setter takes a short.
     */
    public int getLe() {
        return le;
    }

    public void setLe(short le) {
        this.le = le;
    }
}
