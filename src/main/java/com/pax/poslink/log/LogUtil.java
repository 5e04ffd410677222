/*
 * Rewrites log lines so that parts of sent and received messages are masked before they are
 * written. filterLog routes a line by its "Send Message =" or "Receive Message =" prefix to
 * sendMsgFilter or receiveMsgFilter. Those methods find the command code and either mask fields in
 * place or hand the message to the filter registered for it in LogFilter.CMD_FILTER_MAP. JSON
 * requests go to filterJson instead. startStr carries the command across the packets of a
 * multi-packet message and is shared by both directions. logCache holds raw request packets that
 * M00MultipleLogFilter replays later.
 */
package com.pax.poslink.log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pax.renvanix.Log;
import com.pax.renvanix.device.FieldParser;

import common.EmptyChecks;

import java.util.ArrayList;

public class LogUtil {

    /**
     * Holds the raw request packets of the current exchange. addRequestToCache replaces its
     * contents as a whole, and clearRequestCache or the M00 filter's replay empties it.
     */
    public static final ArrayList<String> logCache = new ArrayList<>();
    // command of the multi-packet message currently being logged
    public static String startStr = "";

    /**
     * Replaces rather than appends, so only the latest list is kept; it locks on the class like
     * the other cache methods.
     */
    public static synchronized void addRequestToCache(ArrayList<String> list) {
        logCache.clear();
        logCache.addAll(list);
    }

    public static synchronized void clearRequestCache() {
        logCache.clear();
    }

    /**
     * Lines with neither prefix come back unchanged; otherwise the prefix is kept and only the
     * text after it is filtered.
     */
    public static String filterLog(String log) {
        final String SEND_INDEX_STR = "Send Message =";
        final String RECEIVE_INDEX_STR = "Receive Message =";
        String message = log;
        if (message.startsWith(SEND_INDEX_STR)) {
            message = SEND_INDEX_STR + sendMsgFilter(message.substring(SEND_INDEX_STR.length(), message.length()));
        } else if (message.startsWith(RECEIVE_INDEX_STR)) {
            message = RECEIVE_INDEX_STR + receiveMsgFilter(message.substring(RECEIVE_INDEX_STR.length(), message.length()));
        }
        return message;
    }

    /**
     * Replaces every occurrence of field in source with asterisks except for its last four
     * characters; for example "1234567890" becomes "******7890". Callers pass only fields longer
     * than four characters; a field shorter than four would give a negative builder capacity and
     * throw.
     */
    public static String maskAllButLast4(String source, String field) {
        final char maskChar = '*';
        StringBuilder filteredField = new StringBuilder(field.length() - 4);
        for (int i = 0; i < field.length() - 4; i++) {
            filteredField.append(maskChar);
        }
        return source.replace(field, filteredField.append(field.substring(field.length() - 4)));
    }

    public static String filterJson(String message) {
        try {
            String messageTmp = message;

            // A "PJ" frame carries a six-character body length at characters 5 to 10 and the JSON
            // body from index 15; a length of 000042 takes 42 characters from index 15. A
            // non-numeric length leaves n at 0, which gives an empty body.
            if (message.startsWith("PJ") && message.length() > 15) {
                String number = message.substring(5, 11);
                int n = 0;
                try {
                    n = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                }
                //掐头去尾
                messageTmp = message.substring(15).substring(0, n);
            } else if (message.startsWith("[02]PJ") && message.length() > 19) {
                // This is the same layout shifted by the four characters of the leading "[02]":
                // the length sits at 9 to 14 and the body starts at 19.
                String number = message.substring(9, 15);
                int n = 0;
                try {
                    n = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                }
                //掐头去尾
                messageTmp = message.substring(19).substring(0, n);
            }

            // Only a top-level object with a "request" array is inspected. Any parse error or
            // missing member ends in the catch below, and the message is returned as it came in.
            JsonElement rootElement = JsonParser.parseString(messageTmp);
            if (rootElement instanceof JsonObject) {
                JsonObject target = (JsonObject) rootElement;
                JsonArray requestArray = target.getAsJsonArray("request");
                for (JsonElement request : requestArray) {
                    if (request instanceof JsonObject) {
                        JsonObject requestObject = (JsonObject) request;
                        if ("UploadResourceFile".equals(requestObject.get("command").getAsString())) {
                            String data = requestObject.get("properties").getAsJsonObject().get("data").getAsString();
                            if (!EmptyChecks.isEmpty(data)) {
                                // The data text is masked in the full message, not in the
                                // extracted body, so the frame header stays in the log. The break
                                // means only the first UploadResourceFile request is handled.
                                message = LogFilter.Const.maskSegment(message, data);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Chooses the command for a received message and applies its registered filter; a message
     * whose command has no entry is returned unchanged.
     */
    public static String receiveMsgFilter(String message) {
        String Temp;
        String command = "";

        LogFilter logFilter;
        Temp = FieldParser.fieldPart(message, "[1c]", 0, 1);
        // Text before "[02]" in field 0 is dropped so that the checks below see the start of the
        // frame.
        int index = Temp.indexOf("[02]");
        if (index != -1) {
            Temp = Temp.substring(index);
        }
        try {
            if (Temp.length() >= 4 && Temp.substring(0, 4).compareTo("[02]") == 0) {
                // For a non-final packet, the command read from field 1 of the first packet is
                // saved in startStr and reused for later packets, which need not carry it.
                if (Temp.length() >= 5 && Temp.substring(4, 5).compareTo("1") == 0) {    //[02]1
                    if (startStr.length() == 0) {
                        startStr = FieldParser.fieldPart(message, "[1c]", 1, 1);
                        command = startStr;
                    } else {
                        command = startStr;
                    }
                } else {
                    // A final or single packet uses the saved command if there is one, else its
                    // own field 1. startStr is then cleared so that the next message starts fresh.
                    if (startStr.length() > 0) {
                        command = startStr;
                    } else {
                        command = FieldParser.fieldPart(message, "[1c]", 1, 1);
                    }
                    startStr = "";
                }
            }
        } catch (Exception e) {
            Log.exceptionLog(e);
        }
        // If field 0 has no "[02]" start, command stays empty and the lookup is done with the
        // empty string.
        logFilter = LogFilter.CMD_FILTER_MAP.get(command);
        if (logFilter != null) {
            message = logFilter.filter(command, "[1c]", message);
        }

        return message;
    }

    /**
     * Chooses the command for a sent message. T00 to T08 get the last-four masking here, T12 gets
     * three sub-fields masked, and every other command uses CMD_FILTER_MAP.
     */
    public static String sendMsgFilter(String message) {
        String Temp = "";
        String command = "";
        LogFilter logFilter;

        // JSON requests, bare or inside a PJ frame, skip command detection entirely.
        if (message.startsWith("[02]PJ") || message.startsWith("{") || message.startsWith("PJ")) {
            return filterJson(message);
        }

        Temp = FieldParser.fieldPart(message, "[1c]", 0, 1);
        // Only a field 0 of exactly five characters, "[02]" plus one more, is treated as a framed
        // packet. The startStr handling matches receiveMsgFilter.
        if (Temp.length() == 5 && Temp.substring(0, 4).compareTo("[02]") == 0) {
            if (Temp.length() >= 5 && Temp.substring(4, 5).compareTo("1") == 0) {    //[02]1
                if (startStr.length() == 0) {
                    startStr = FieldParser.fieldPart(message, "[1c]", 1, 1);
                    command = startStr;
                } else {
                    command = startStr;
                }
            } else {
                if (startStr.length() > 0) {
                    command = startStr;
                } else {
                    command = FieldParser.fieldPart(message, "[1c]", 1, 1);
                }
                startStr = "";
            }
        } else {
            // An unframed message takes the three characters just before the first "[1c]" as its
            // command, so "T02[1c]..." gives "T02". With no "[1c]" the command stays empty.
            int index = message.indexOf("[1c]");
            if (index >= 0) {
                command = message.substring(index - 3, index);
            }
        }

        if (command.compareTo("T00") == 0
                || command.compareTo("T02") == 0
                || command.compareTo("T04") == 0
                || command.compareTo("T06") == 0
                || command.compareTo("T08") == 0
                ) {
            // mask the first sub-field of field 4
            Temp = FieldParser.fieldPart(message, "[1c]", 4, 1);
            if (Temp.length() > 0) {
                Temp = FieldParser.fieldPart(Temp, "[1f]", 0, 1);
                if (Temp.length() > 0) {
                    // The length check keeps maskAllButLast4 away from values of four characters
                    // or fewer.
                    if (Temp.length() > 4) {
                        message = maskAllButLast4(message, Temp);
                    }
                }
            }
        } else if (command.compareTo("T12") == 0) {
            // For T12, sub-fields 1, 2 and 3 of field 4 (split on "[1f]") are each masked
            // separately when longer than four characters; sub-field 0 is left as it is.
            Temp = FieldParser.fieldPart(message, "[1c]", 4, 1);
            if (Temp.length() > 0) {
                if (FieldParser.fieldPart(Temp, "[1f]", 1, 1).length() > 4) {
                    message = maskAllButLast4(message, FieldParser.fieldPart(Temp, "[1f]", 1, 1));
                }
                if (FieldParser.fieldPart(Temp, "[1f]", 2, 1).length() > 4) {
                    message = maskAllButLast4(message, FieldParser.fieldPart(Temp, "[1f]", 2, 1));
                }
                if (FieldParser.fieldPart(Temp, "[1f]", 3, 1).length() > 4) {
                    message = maskAllButLast4(message, FieldParser.fieldPart(Temp, "[1f]", 3, 1));
                }
            }
        } else {
            // Any other command, the empty one included, goes to its registered filter if
            // CMD_FILTER_MAP has one.
            logFilter = LogFilter.CMD_FILTER_MAP.get(command);
            if (logFilter != null) {
                message = logFilter.filter(command, "[1c]", message);
            }
        }
        return message;
    }

    /**
     * Returns the live cache list rather than a copy, so callers see and share later changes to
     * it.
     */
    public static synchronized ArrayList<String> getLogCacheList() {
        return logCache;
    }
}
