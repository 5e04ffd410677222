package com.pax.renvanix.dravatec;

import app.dravatec.PlainHashMap;

public class ReceiverResultCode {

    /**
     * not defined code
     */
    public static final int UNKNOWN = -1;

    /**
     * batch trans
     */
    public static final int NEED_BATCH = 1;

    /*
     * All available codes mappings
     */
    public static final PlainHashMap codeMap = new PlainHashMap();

    static {
        codeMap.put(NEED_BATCH, NEED_BATCH);
    }
}
