package com.pax.renvanix;

import com.pax.posmodel.internal.BaseRenvaNixCommon;

/**
 * A custom-form command. TransType names it ("GET FORM LIST", "GET VAR LIST", "SET VAR LIST",
 * "RUN FORM"); pack() gives the frame body, each command sending only its own fields.
 */
public class CustomFormRequest {
    // request command of each TransType; the reply carries the next number
    public static final String[][] COMMANDS = {
            {"GET FORM LIST", "A92"},
            {"GET VAR LIST", "A94"},
            {"SET VAR LIST", "A96"},
            {"RUN FORM", "A98"},
    };

    public String TransType = "";
    public String FormType = "";
    public String VarNameList = "";
    public String VarList = "";
    public String FormName = "";
    public String TimeOut = "";
    public String ContinuousScreen = "";

    public static String commandOf(String transType) {
        for (String[] c : COMMANDS) {
            if (c[0].equals(transType)) {
                return c[1];
            }
        }
        return null;
    }

    /**
     * "CMD FS 1.64 FS fields...", or null for an unknown TransType.
     */
    public String pack() {
        String cmd = commandOf(TransType);
        if (cmd == null) {
            return null;
        }
        String[] fields;
        switch (cmd) {
            case "A92":
                fields = new String[]{FormType};
                break;
            case "A94":
                fields = new String[]{VarNameList};
                break;
            case "A96":
                fields = new String[]{VarList};
                break;
            default:
                fields = new String[]{FormName, TimeOut, ContinuousScreen};
                break;
        }
        StringBuilder sb = new StringBuilder(cmd).append(BaseRenvaNixCommon.S_FS).append("1.64");
        for (String f : fields) {
            sb.append(BaseRenvaNixCommon.S_FS).append(f == null ? "" : f);
        }
        return sb.toString();
    }
}
