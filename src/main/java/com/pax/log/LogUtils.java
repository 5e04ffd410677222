package com.pax.log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Paxlog tools
 */
@Keep
public class LogUtils {

    /**
     * Frame 0 is this method. An index past the end is clamped to the outermost frame.
     */
    public static StackTraceElement getCallerStackTraceElement(final int index) {
        final StackTraceElement[] stack = new Throwable().getStackTrace();
        int pos = index >= stack.length ? stack.length - 1 : index;
        return stack[pos];
    }

    public static StackTraceElement getCallerStackTraceElement(final int index,
        LogBuffer filter) {
        if (filter.entries.isEmpty()) {
            // + 1 accounts for the extra frame added by delegating to the one-argument overload.
            return getCallerStackTraceElement(index + 1);
        } else {
            // With a filter, the search starts at the clamped index and may return null when no
            // filtered frame is found.
            final StackTraceElement[] stack = new Throwable().getStackTrace();
            int pos = index >= stack.length ? stack.length - 1 : index;
            return getCaller(filter, stack, pos);
        }
    }

    /**
     * Returns the first frame that follows a frame of one of the filtered classes.
     */
    public static StackTraceElement getCaller(final LogBuffer filter,
        final StackTraceElement[] stack, int start) {
        boolean lastMatched = false;
        for (int i = start; i < stack.length; i++) {
            StackTraceElement e = stack[i];
            boolean match = false;
            for (String ignore : filter.entries) {
                if (e.getClassName().equals(ignore)) {
                    match = true;
                    break;
                }
            }

            // A frame is returned only where a run of filtered frames ends. Frames before the
            // first filtered one never match, so a call that passes through no filtered class
            // yields null.
            if (lastMatched && !match) {
                return e;
            }
            lastMatched = match;
        }
        return null;
    }

    public static String formatCallerStackTrace(StackTraceElement t) {
        final String className = t.getClassName();
        // With no package, lastIndexOf gives -1 and the whole name is kept. Nested classes keep
        // their "Outer$Inner" form.
        final String classNameSimple = className
            .substring(className.lastIndexOf(".") + 1);
        return classNameSimple + "." + t.getMethodName()
            + "(L:" + t.getLineNumber() + ")";
    }

    /**
     * Builds "globalTag extTag Foo.bar(L:12)", dropping either prefix when it is null or empty.
     */
    public static String generateTag(final String globalTag,
                                     final String extTag, StackTraceElement t) {
        String currentTag = formatCallerStackTrace(t);
        if (!isEmpty(extTag)) {
            currentTag = extTag + " " + currentTag;
        }
        if (isEmpty(globalTag)) {
            return currentTag;
        } else {
            return globalTag + " " + currentTag;
        }
    }

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Util method to format Throwable to stacktrace string.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        // Closing flushes the writer so the buffer holds the whole trace.
        pw.close();
        return sw.toString();
    }

    /**
     * check if app is in android environment
     *
     * @return true if is in android.
     */
    public static boolean isAndroid() {
        // Reflection lets this run on a plain JVM where android classes are absent. A missing
        // class, a missing field or SDK_INT 0 all give false.
        final Class clazz = getClass("android.os.Build$VERSION");
        if (clazz != null) {
            int sdkInt = 0;
            try {
                sdkInt = clazz.getDeclaredField("SDK_INT")
                    .getInt(null);
            } catch (final IllegalAccessException
                | NoSuchFieldException e) {
                e.printStackTrace();
            }
            return sdkInt != 0;
        }
        return false;
    }

    /**
     * get non-null string but not null.
     */
    @NonNull
    public static String getNonNullString(Object obj) {
        if (obj instanceof CharSequence) {
            // Empty character sequences and null both come back as "".
            return isEmpty(((CharSequence) obj)) ? "" : obj.toString();
        }
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * get the class by name.
     *
     * @param name the class name of the class.
     * @param <T>  the class type.
     * @return the class. return null if there is no such class.
     */
    private static <T> Class<T> getClass(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }

}
