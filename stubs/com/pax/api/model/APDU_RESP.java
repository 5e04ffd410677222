// Stand-in for the terminal's device API response APDU (com.pax.api.model.APDU_RESP), written from its caller
// (IccMethodHolder.toApduRespInfo, which reads the fields by name).
package com.pax.api.model;

public class APDU_RESP {
    public byte swA;
    public byte swB;
    public byte[] dataOut;
    public int lenOut;
}
