/*
 * Converts between 12-digit UPC-A codes and 8-digit zero-suppressed UPC-E codes. Any input that
 * cannot be converted gives an empty string, and only number systems 0 and 1 are accepted. Going
 * from UPC-A to UPC-E keeps the given check digit, while going from UPC-E to UPC-A recomputes it.
 */
package com.pax.renvanix.peripheries;

public class BarcodeHelper {

    public static String convertUPCAtoUPCE(String strXREF) {
        if (strXREF == null || strXREF.length() > 12)
            return "";
        if (strXREF.length() < 12) {
            // Shorter inputs are left-padded with zeros to 12 digits, e.g. 01200000340 becomes
            // 001200000340.
            String str = "000000000000" + strXREF;
            strXREF = str.substring(str.length() - 12, str.length());
        }
        char number = strXREF.charAt(0);
        if (number != '0' && number != '1') {
            return "";
        }
        String strNum = "";
        // This branch covers manufacturer digits ending in 000, 100 or 200 followed by 00. For
        // example, 001200000340 gives 010342, and its last digit carries the manufacturer's third
        // digit, 2.
        if ((strXREF.substring(3, 6).equals("000") || strXREF.substring(3, 6).equals("100") || strXREF.substring(3, 6).equals("200"))
                && strXREF.substring(6, 8).equals("00")) {
            strNum = strXREF.substring(1, 3) + strXREF.substring(8, 11) + strXREF.substring(3, 4);
        } else if (strXREF.substring(4, 6).equals("00") && strXREF.substring(6, 9).equals("000")) {
            // Each later branch suppresses fewer manufacturer zeros. The final digit, 3, 4 or an
            // item digit from 5 to 9, marks the pattern, which the switch in convertUPCEtoUPCA
            // reads back.
            strNum = strXREF.substring(1, 4) + strXREF.substring(9, 11) + "3";
        } else if (strXREF.substring(5, 6).equals("0") && strXREF.substring(6, 10).equals("0000")) {
            strNum = strXREF.substring(1, 5) + strXREF.substring(10, 11) + "4";
        } else if (strXREF.charAt(10) >= '5' && strXREF.substring(6, 10).equals("0000")) {
            strNum = strXREF.substring(1, 6) + strXREF.substring(10, 11);
        } else {
            return "";
        }
        // For the example, the result is 0 + 010342 + 0 = 00103420.
        char checkDigit = strXREF.charAt(strXREF.length() - 1);
        return number + strNum + checkDigit;
    }


    /**
     * @return Full UPCA Code
     */
    public static String convertUPCEtoUPCA(String strXREF) {
        if (strXREF == null || strXREF.length() < 7 || strXREF.length() > 8)
            return "";

        char number = strXREF.charAt(0);
        if (number != '0' && number != '1') {
            return "";
        }

        //<editor-fold defaultstate="collapsed" desc="编码扩展">
        // 扩展编码
        char[] chars = new char[6];
        // Copies the six data digits after the number system; a check digit at index 7 is ignored.
        strXREF.getChars(1, 7, chars, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(strXREF.charAt(0));   // number system character
        char code = chars[5];
        switch (code) {
            case '0':
            case '1':
            case '2':
                sb.append(chars, 0, 2);
                sb.append(code);
                sb.append("0000");
                sb.append(chars, 2, 3);
                break;
            case '3':
                sb.append(chars, 0, 3);
                sb.append("00000");
                sb.append(chars, 3, 2);
                break;
            case '4':
                sb.append(chars, 0, 4);
                sb.append("00000");
                sb.append(chars[4]);
                break;
            default:
                sb.append(chars, 0, 5);
                sb.append("0000");
                sb.append(code);
                break;
        }
//</editor-fold>

        String extendedUpcaCode = sb.toString();

        //<editor-fold defaultstate="collapsed" desc="计算校验位">
        // 计算校验位
        int checkSum = 0;
        // Weights 7 and 9 equal -3 and -1 modulo 10, so this gives the usual UPC check digit. For
        // 00120000034 the sum is 80, which gives 0. A non-digit character makes parseInt throw
        // NumberFormatException.
        for (int i = 0; i < 11; i++) {
            int n = Integer.parseInt(extendedUpcaCode.substring(i, i + 1));
            // 偶数位*9（下标从0开始，奇数代表偶数位）
            checkSum += i % 2 != 0 ? n * 9 : n * 7;
        }
        sb.append(String.valueOf(checkSum % 10));
        //</editor-fold>

        return sb.toString();
    }
}
