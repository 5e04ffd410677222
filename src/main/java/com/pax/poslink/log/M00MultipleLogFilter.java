/*
 * Masks an M00 message field by field before it is logged, and when the message ends an exchange
 * it logs the cached request packets through sendMsgFilter. With Const.DEBUG set, the message is
 * returned untouched. Fields 0 to 2 stay readable when field 1 is "M00"; otherwise only field 0
 * does. The text between the last delimiter and the last "[03]" is masked as well.
 */
package com.pax.poslink.log;

import com.pax.renvanix.Log;
import com.pax.renvanix.device.FieldParser;
import com.pax.renvanix.util.LogStaticWrapper;

import java.util.ArrayList;

public class M00MultipleLogFilter implements LogFilter {

    @Override
    public String filter(String command, String delim, String message) {
        final int MESSAGE_ID_POS = 3;
        if (Const.DEBUG) {
            return message;
        }
        int size = FieldParser.fieldCount(message, delim);
        int pos = 1;
        String maskSegment = message;
        if ("M00".equals(FieldParser.fieldPart(message, delim, 1, 1))) {
            pos = MESSAGE_ID_POS;
        }
        for (; pos < size; pos++) {
            // Each field is read again from the partly masked text, so positions are counted on
            // the result of the earlier masking.
            maskSegment = Const.maskSegment(maskSegment, FieldParser.fieldPart(maskSegment, delim, pos, 1));
        }

        int messageTrailerIndex = maskSegment.lastIndexOf("[03]");
        int tmpIndex = maskSegment.lastIndexOf(delim);
        if (tmpIndex != -1 && messageTrailerIndex != -1 && messageTrailerIndex > tmpIndex) {
            String strPID = maskSegment.substring(tmpIndex + delim.length(), messageTrailerIndex);
            maskSegment = Const.maskSegment(maskSegment, strPID);
        }
        message = maskSegment;

        int index = message.indexOf(delim);
        String head = "";
        if (index != -1) {
            head = message.substring(index - 1, index);
        }

        // The character just before the first delimiter is the last character of field 0; a "0"
        // there, as in "[02]0", triggers a replay of each cached request numbered from 1, and the
        // cache is cleared afterwards.
        if ("0".equals(head)) {
            ArrayList<String> list = LogUtil.getLogCacheList();
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    String sendLog = list.get(i);
                    StringBuffer buffer = new StringBuffer().append("Send Message After Decode(" + (i + 1) + ") =")
                            .append(LogUtil.sendMsgFilter(Log.convert2Hex(sendLog)));
                    LogStaticWrapper.getLog().v(buffer.toString());
                }
                LogUtil.clearRequestCache();
            }
        }
        return message;
    }
}
