package com.pax.renvanix.util;

import com.pax.log.LogWrapperBinding;
import com.pax.poslink.log.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's one log: every class reaches it through getLog(). By default it writes through the
 * com.pax.log facade (console and file), with card data masked in "Send/Receive Message =" lines.
 * setLog replaces it, e.g. with a per-connection log.
 */
public class LogStaticWrapper {

    public interface ILog {
        void v(String msg);

        void d(String msg);

        void e(String msg);

        void exceptionLog(Throwable t);

        void debugExceptionPrint(Throwable t);
    }

    private static final ILog DEFAULT_LOG = new ILog() {
        @Override
        public void v(String msg) {
            LogWrapperBinding.vtf(LogUtil.filterLog(String.valueOf(msg)));
        }

        @Override
        public void d(String msg) {
            LogWrapperBinding.dtf(LogUtil.filterLog(String.valueOf(msg)));
        }

        @Override
        public void e(String msg) {
            LogWrapperBinding.etf(LogUtil.filterLog(String.valueOf(msg)));
        }

        @Override
        public void exceptionLog(Throwable t) {
            LogWrapperBinding.ttf(t);
        }

        @Override
        public void debugExceptionPrint(Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            LogWrapperBinding.d(sw.toString());
        }
    };

    private static volatile ILog log = DEFAULT_LOG;

    public static ILog getLog() {
        return log;
    }

    /**
     * null restores the default log.
     */
    public static void setLog(ILog newLog) {
        log = newLog == null ? DEFAULT_LOG : newLog;
    }
}
