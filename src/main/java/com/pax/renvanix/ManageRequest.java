/*
 * Describes one manage command and packs it into a frame body. ParseTransType turns a command name
 * into a row index of TRANS_TYPES, which is stored in TransType. pack then walks that row's field
 * names and reads each value from this object by name through valueOf, so every name in a row must
 * match a public field here. replyId takes the reply number from the same row.
 */
package com.pax.renvanix;

import com.pax.posmodel.internal.BaseRenvaNixCommon;

/**
 * A manage (A-series) command. TransType comes from ParseTransType; pack() sends the fields the
 * command uses, in the order of its row in TRANS_TYPES. The reply to request "Ann" is "Ann+1",
 * whose layout ManageResponseUnpacker.fieldIndexTable gives.
 */
public class ManageRequest {
    // name, request command, then the fields sent after the version, in order
    public static final String[][] TRANS_TYPES = {
            {"SHOWDIALOG", "A06", "Title", "Button1", "Button2", "Button3", "Button4", "TimeOut"},
            {"SHOWMESSAGE", "A10", "DisplayMessage", "Title", "DisplayMessage2", "TopDown", "TaxLine",
                    "TotalLine", "ImageName", "ImageDescription"},
            {"DOSIGNATURE", "A20", "Upload", "HRefNum", "EDCType", "TimeOut"},
            {"INPUTTEXT", "A36", "Title", "InputType", "MINLength", "MAXLength", "DefaultValue", "TimeOut"},
            {"SHOWTEXTBOX", "A56", "Title", "Text", "Button1", "ButtonColor1", "Button2", "ButtonColor2",
                    "Button3", "ButtonColor3", "TimeOut", "ButtonKey1", "ButtonKey2", "ButtonKey3",
                    "EnableHardKey", "HardKeyList", "SignatureBox", "ContinuousScreen", "BarcodeData",
                    "BarcodeType", "InputTextTitle", "InputText", "InputType", "MINLength", "MAXLength"},
            {"SHOWITEM", "A58", "Title", "TopDown", "TaxLine", "TotalLine", "ItemData"},
            {"SHOWDIALOGFORM", "A68", "Title", "Label1", "Label1Property", "Label2", "Label2Property",
                    "Label3", "Label3Property", "Label4", "Label4Property", "ButtonType", "TimeOut"},
    };
    /**
     * The order sets the numbers ParseEDCType returns: ALL is 1, DEBIT is 3 and EBT is 10.
     */
    public static final String[] EDC_TYPES = {"ALL", "CREDIT", "DEBIT", "CHECK", "EBT_FOODSTAMP",
            "EBT_CASHBENEFIT", "GIFT", "LOYALTY", "CASH", "EBT"};

    /**
     * Row index into TRANS_TYPES. At -1 or any out-of-range value, pack returns null.
     */
    public int TransType = -1;
    /**
     * Always sent as a number, so 0 goes out as "0".
     */
    public int Upload = 0;
    /**
     * Position from ParseEDCType. 0 is packed as an empty field.
     */
    public int EDCType = 0;
    public String TimeOut = "";
    public String HRefNum = "";
    public String Title = "";
    public String InputType = "";
    public String MINLength = "";
    public String MAXLength = "";
    public String DefaultValue = "";
    public String Label1 = "";
    public String Label2 = "";
    public String Label3 = "";
    public String Label4 = "";
    public String Label1Property = "";
    public String Label2Property = "";
    public String Label3Property = "";
    public String Label4Property = "";
    public String ButtonType = "";
    public String Button1 = "";
    public String Button2 = "";
    public String Button3 = "";
    public String Button4 = "";
    public String ButtonColor1 = "";
    public String ButtonColor2 = "";
    public String ButtonColor3 = "";
    public String ButtonKey1 = "";
    public String ButtonKey2 = "";
    public String ButtonKey3 = "";
    public String TopDown = "";
    public String TaxLine = "";
    public String TotalLine = "";
    public String ItemData = "";
    public String DisplayMessage = "";
    public String DisplayMessage2 = "";
    public String ImageName = "";
    public String ImageDescription = "";
    public String Text = "";
    public String EnableHardKey = "";
    public String HardKeyList = "";
    public String SignatureBox = "";
    /**
     * Named in no row of TRANS_TYPES, so pack never sends it.
     */
    public String SigSavePath = "";
    public String ContinuousScreen = "";
    public String BarcodeData = "";
    public String BarcodeType = "";
    public String InputTextTitle = "";
    public String InputText = "";

    /**
     * Index of name in TRANS_TYPES, -1 when unknown.
     */
    public int ParseTransType(String name) {
        for (int i = 0; i < TRANS_TYPES.length; i++) {
            // The match ignores case, so "showdialog" gives 0. A null name matches nothing.
            if (TRANS_TYPES[i][0].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 1-based position of name in EDC_TYPES; 0 (not sent) for an empty or unknown name.
     */
    public int ParseEDCType(String name) {
        for (int i = 0; i < EDC_TYPES.length; i++) {
            if (EDC_TYPES[i].equalsIgnoreCase(name)) {
                // Positions are one-based, so "debit" at index 2 gives 3.
                return i + 1;
            }
        }
        // Covers null as well, since equalsIgnoreCase(null) is false.
        return 0;
    }

    /**
     * Number of the reply command, the row of ManageResponseUnpacker.fieldIndexTable.
     */
    public int replyId() {
        // Drops the leading letter and adds one, so "A06" gives 7 and "A10" gives 11. TransType
        // must be a valid row index.
        return Integer.parseInt(TRANS_TYPES[TransType][1].substring(1)) + 1;
    }

    /**
     * "CMD FS 1.64 FS fields...", or null when TransType is not set.
     */
    public String pack() {
        if (TransType < 0 || TransType >= TRANS_TYPES.length) {
            return null;
        }
        String[] row = TRANS_TYPES[TransType];
        StringBuilder sb = new StringBuilder(row[1]).append(BaseRenvaNixCommon.S_FS).append("1.64");
        // Fields start at index 2 of the row. Each field gets a leading FS even when it is empty,
        // so slots keep their positions. For example, SHOWDIALOG with only Title "Hi" packs as
        // A06, FS, 1.64, FS, Hi, then five FS with nothing between.
        for (int i = 2; i < row.length; i++) {
            sb.append(BaseRenvaNixCommon.S_FS).append(valueOf(row[i]));
        }
        return sb.toString();
    }

    private String valueOf(String field) {
        switch (field) {
            case "Upload":
                return String.valueOf(Upload);
            case "EDCType":
                // EDCType 0 becomes an empty field, unlike Upload.
                return EDCType == 0 ? "" : String.valueOf(EDCType);
            default:
                try {
                    // Looks up the public field whose name is the column text. A null value gives
                    // "". A name with no matching field lands in the catch and also gives "".
                    Object v = ManageRequest.class.getField(field).get(this);
                    return v == null ? "" : v.toString();
                } catch (ReflectiveOperationException e) {
                    return "";
                }
        }
    }
}
