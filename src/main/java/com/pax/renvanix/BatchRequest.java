package com.pax.renvanix;

/** A batch command for the terminal, packed by BatchPacker. */
public class BatchRequest {

    /** -1 means not set; otherwise a type from ParseTransType. */
    public int TransType = -1;
    public String ECRRefNum = "";
    public String RefNum = "";

    /** The type of a batch command name (RenvaNixCommon.BATCH_TRANS_TYPES), or 0 when unknown. */
    public int ParseTransType(String name) {
        return RenvaNixCommon.typeOf(RenvaNixCommon.BATCH_TRANS_TYPES, name);
    }
}
