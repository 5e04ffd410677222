package com.pax.poslink.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Masks the sensitive fields of one command's comm-log line (hex form, fields split by delim).
 */
public interface LogFilter {

    // filters by command; replies whose first data field (field 5 of the log line) is a PIN block
    // (A29) or a token (A67), and the multi-packet M00/M01 messages
    Map<String, LogFilter> CMD_FILTER_MAP = Const.createFilterMap();

    String filter(String command, String delim, String message);

    final class Const {
        // true leaves log lines unmasked
        public static boolean DEBUG = false;

        static Map<String, LogFilter> createFilterMap() {
            Map<String, LogFilter> map = new HashMap<>();
            map.put("A29", new FieldFiveLogFilter());
            map.put("A67", new FieldFiveLogFilter());
            map.put("M00", new M00MultipleLogFilter());
            map.put("M01", new M01MultipleLogFilter());
            return map;
        }

        /**
         * message with the last occurrence of segment replaced by as many '*'.
         */
        public static String maskSegment(String message, String segment) {
            if (DEBUG || segment == null || segment.isEmpty()) {
                return message;
            }
            int index = message.lastIndexOf(segment);
            if (index < 0) {
                return message;
            }
            StringBuilder sb = new StringBuilder(message.length()).append(message, 0, index);
            for (int i = 0; i < segment.length(); i++) {
                sb.append('*');
            }
            return sb.append(message, index + segment.length(), message.length()).toString();
        }
    }
}
