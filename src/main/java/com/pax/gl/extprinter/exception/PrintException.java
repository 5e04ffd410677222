/*
 * Signals printer failures under module name "PRINT" with codes -1 to -11. These cover unknown,
 * argument, packet length, incomplete print, paper, data format, overheat, fault, low voltage,
 * busy and missing font library conditions. Constructors map the code to its short text through a
 * static table built once at class load. They then hand code, text, optional extra detail and
 * cause to ModuleException, which formats the message.
 */
package com.pax.gl.extprinter.exception;

import java.util.HashMap;

public class PrintException extends ModuleException {
    public static final int ERR_UNKNOWN = -1;
    public static final int ERR_ARG = -2;
    public static final int ERR_PROTO_PACKAGE_TOO_LONG = -3;
    public static final int ERR_NOT_PRINT_COMPLETELY = -4;
    public static final int ERR_OUT_OF_PAPER = -5;
    public static final int ERR_DATA_FORMAT = -6;
    public static final int ERR_PRINTER_OVERHEAT = -7;
    public static final int ERR_PRINTER_FAULT = -8;
    public static final int ERR_PRINTER_VOLTAGE_LOW = -9;
    public static final int ERR_PRINTER_BUSY = -10;
    public static final int ERR_PRINTER_NOT_LOAD_FONT_LIBRARY = -11;

    private static final String MODULE = "PRINT";
    /**
     * Filled once by the static block below, keyed by the ERR_ constants, so each code maps to one
     * text. Codes outside -1 to -11 are absent and yield a null text.
     */
    private static HashMap<Integer, String> printErrMap;
    private String errMsg;

    static {
        printErrMap = new HashMap<>();

        printErrMap.put(ERR_UNKNOWN, "unknown error");
        printErrMap.put(ERR_ARG, "invalid argument");
        printErrMap.put(ERR_PROTO_PACKAGE_TOO_LONG, "data length too long");
        printErrMap.put(ERR_NOT_PRINT_COMPLETELY, "not print completely");
        printErrMap.put(ERR_OUT_OF_PAPER, "printer out of paper");
        printErrMap.put(ERR_DATA_FORMAT, "data format error");
        printErrMap.put(ERR_PRINTER_OVERHEAT, "printer overheating");
        printErrMap.put(ERR_PRINTER_FAULT, "printer fault");
        printErrMap.put(ERR_PRINTER_VOLTAGE_LOW, "printer voltage low");
        printErrMap.put(ERR_PRINTER_BUSY, "printer is busy");
        printErrMap.put(ERR_PRINTER_NOT_LOAD_FONT_LIBRARY, "printer not load font library");
    }

    public PrintException(int errCode, String moreMsg, Throwable throwable) {
        // E.g. new PrintException(ERR_OUT_OF_PAPER, "x", cause) gets the message "PRINT#-5(printer
        // out of paper)[x]" with cause attached.
        super(MODULE, errCode, printErrMap.get(errCode), moreMsg, throwable);
        errMsg = "";
    }

    public PrintException(int errCode, Throwable throwable) {
        super(MODULE, errCode, printErrMap.get(errCode), throwable);
        errMsg = "";
    }

    public PrintException(int errCode) {
        super(MODULE, errCode, printErrMap.get(errCode));
        errMsg = "";
    }

    @Override
    public int getErrCode() {
        return super.getErrCode();
    }

    @Override
    public String getErrMsg() {
        return errMsg;
    }
}
