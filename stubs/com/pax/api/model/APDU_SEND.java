// Stand-in for the terminal's device API command APDU (com.pax.api.model.APDU_SEND), written from its caller
// (IccMethodHolder.toApduSend, which fills the fields by name).
package com.pax.api.model;

public class APDU_SEND {
    public byte[] command;
    public short lc;
    public byte[] dataIn;
    public short le;
}
