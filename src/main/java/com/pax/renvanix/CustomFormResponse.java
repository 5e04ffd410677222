package com.pax.renvanix;

/**
 * The reply to a custom-form command: [0] command, [1] version, [2] result code, [3] result text,
 * [4] the list or result of that command.
 */
public class CustomFormResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
    public String FormList = "";
    public String VarList = "";
    public String RunFormResult = "";

    /**
     * Returns 0, or -1 when fields is not a reply to one of the custom-form commands.
     */
    public int unpack(String[] fields) {
        if (fields == null || fields.length < 1) {
            return -1;
        }
        String data = fields.length > 4 ? fields[4] : "";
        if ("A93".equals(fields[0])) {
            FormList = data;
        } else if ("A95".equals(fields[0])) {
            VarList = data;
        } else if ("A99".equals(fields[0])) {
            RunFormResult = data;
        } else if (!"A97".equals(fields[0])) {
            return -1;
        }
        ResultCode = fields.length > 2 ? fields[2] : "";
        ResultTxt = fields.length > 3 ? fields[3] : "";
        return 0;
    }
}
