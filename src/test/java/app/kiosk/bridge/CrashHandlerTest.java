/*
 * Covers CrashHandler and LogFilterStream. On an uncaught crash caused by a key-store failure,
 * CrashHandler answers each pending reply with ERROR_FE_FATAL and empties them; other crashes go
 * on to the next handler. LogFilterStream drops a BadPaddingException trace and its following
 * lines from what it forwards.
 */
package app.kiosk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** Crash containment (pending e-invoice replies fail instead of the app) and the stderr filter. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Keeps only the code of each error, or the words success or notImplemented, so the test can
     * compare the list directly.
     */
    static final class Reply implements MethodChannel.Result {
        final List<String> codes = new ArrayList<>();

        @Override
        public void success(Object result) {
            codes.add("success");
        }

        @Override
        public void error(String code, String message, Object details) {
            codes.add(code);
        }

        @Override
        public void notImplemented() {
            codes.add("notImplemented");
        }
    }

    @Test
    public void aKeyStoreCrashFailsThePendingRepliesAndOtherCrashesGoOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Reply reply = new Reply();
        // Puts the reply among the activity's pending replies, which the crash handler answers and
        // empties.
        activity.wrapReplyChannel(reply);
        List<Throwable> passedOn = new ArrayList<>();
        // The second argument is the next handler; collecting what it receives shows which crashes
        // went on.
        CrashHandler handler = new CrashHandler(activity, (t, e) -> passedOn.add(e));

        // The key-store failure is the cause, not the top exception, so the handler must look
        // beneath the wrapper.
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("wrapped", new java.io.IOException("PKCS12 key store mac invalid")));
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("unrelated"));

        // Exactly one code: the unrelated crash does not answer the reply again.
        assertEquals(List.of("ERROR_FE_FATAL"), reply.codes);
        assertTrue(activity.pendingReplies.isEmpty());
        assertEquals(1, passedOn.size());
        assertEquals("unrelated", passedOn.get(0).getMessage());
    }

    @Test
    public void badPaddingTracesAreLeftOutOfStderr() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush on both streams sends each println through the filter into the buffer at once.
        PrintStream filtered = new PrintStream(new LogFilterStream(new PrintStream(out, true)), true);

        filtered.println("antes");
        // This line, the at and Caused by lines and the more line after it are all dropped, while
        // the lines before and after pass.
        filtered.println("javax.crypto.BadPaddingException: pad block corrupted");
        filtered.println("\tat javax.crypto.Cipher.doFinal(Cipher.java:1)");
        filtered.println("Caused by: java.lang.Exception");
        filtered.println("\t... 3 more");
        filtered.println("despues");

        // Carriage returns are removed so the check holds under either line separator.
        assertEquals("antes\ndespues\n", out.toString(StandardCharsets.UTF_8).replace("\r", ""));
    }
}
