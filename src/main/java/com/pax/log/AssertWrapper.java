/*
 * Runtime assertion helper: when assertOpen is true, a mismatch between the checked and expected
 * values throws an AssertionError naming a stack frame picked by depth. By default assertOpen is
 * false, and then every check returns at once.
 */
package com.pax.log;

public class AssertWrapper {
    public int depth;

    public boolean assertOpen = false;

    public AssertWrapper() {
        this(0);
    }

    public AssertWrapper(int depth) {
        this.depth = depth;
    }

    public void setAssertOpen(boolean assertOpen) {
        this.assertOpen = assertOpen;
    }

    public void asserts(boolean b, boolean res) {
        check(b, res, "");
    }

    public void asserts(boolean b, boolean res, String msg) {
        check(b, res, msg);
    }

    public final void check(boolean b, boolean res, String msg) {
        if (!assertOpen) {
            return;
        }
        if (b != res) {
            // Frame 0 is check and frame 1 is asserts, so with depth 0, index 3 is one level above
            // the method that called asserts.
            final String funcInfo = LogUtils
                .formatCallerStackTrace(new Throwable().getStackTrace()[depth + 3]);
            final StringBuffer sb = new StringBuffer();
            sb.append("Assert fail: ").append(funcInfo).append("; ").append(msg);
            throw new AssertionError(sb.toString());
        }
    }
}
