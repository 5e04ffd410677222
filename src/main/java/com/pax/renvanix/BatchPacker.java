package com.pax.renvanix;

import com.pax.renvanix.util.LogStaticWrapper;

import java.util.ArrayList;

/** Packs a BatchRequest as one B00 frame, the same way PaymentPacker packs a payment. */
public final class BatchPacker {

    private BatchPacker() {
    }

    /**
     * Adds STX "B00" FS "1.64" FS code FS ECRRefNum US RefNum ETX LRC to datagramList (trailing
     * separators dropped). Returns 0, -1000 when the type is not set, or -1004 when it is unknown.
     */
    public static int packBatch(BatchRequest req, ArrayList datagramList) {
        if (req.TransType == 0xFFFFFFFF) {
            LogStaticWrapper.getLog().e("packBatch,trans type not set");
            return -1000;
        }
        String code = RenvaNixCommon.getBatchType(req.TransType);
        if (code.isEmpty()) {
            LogStaticWrapper.getLog().e("packBatch,trans type error");
            return -1004;
        }
        String trace = PaymentPacker.stripTrailingSeparators(
                (req.ECRRefNum == null ? "" : req.ECRRefNum) + "\u001f" + (req.RefNum == null ? "" : req.RefNum));
        String body = "B00\u001c1.64\u001c" + code + "\u001c" + trace + "\u0003";
        datagramList.add("\u0002" + body + RenvaNixCommon.lrc(body));
        return 0;
    }
}
