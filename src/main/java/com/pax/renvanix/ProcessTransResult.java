package com.pax.renvanix;

/**
 * Outcome of one ProcessTrans: Code, and Msg with the reason ("SUCC" on success).
 */
public class ProcessTransResult {

    public enum ProcessTransResultCode {
        OK,
        ERROR,
        TimeOut
    }

    public ProcessTransResultCode Code = ProcessTransResultCode.ERROR;
    public String Msg = "";
}
