/*
 * Holds two status bytes, an output byte array and a separate output length, all reachable both as
 * public fields and through getters and setters.
 */
package com.pax.poslink.entity;

public class ApduRespInfo {
    public byte swA;
    public byte swB;
    public byte[] dataOut;
    /**
     * Stored apart from dataOut, and nothing here keeps it equal to dataOut.length.
     */
    public int lenOut;

    public ApduRespInfo(byte swA, byte swB, byte[] dataOut, int lenOut) {
        this.swA = swA;
        this.swB = swB;
        this.dataOut = dataOut;
        this.lenOut = lenOut;
    }

    /**
     * Leaves both bytes and lenOut at 0 and dataOut null until the setters run.
     */
    public ApduRespInfo() {
    }

    public byte getSwA() {
        return swA;
    }

    public void setSwA(byte swA) {
        this.swA = swA;
    }

    public byte getSwB() {
        return swB;
    }

    public void setSwB(byte swB) {
        this.swB = swB;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setDataOut(byte[] dataOut) {
        this.dataOut = dataOut;
    }

    public int getLenOut() {
        return lenOut;
    }

    public void setLenOut(int lenOut) {
        this.lenOut = lenOut;
    }

}
