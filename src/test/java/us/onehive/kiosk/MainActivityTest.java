package us.onehive.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: MainActivity registers its channels on the engine and answers the Dart side through them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    @Test
    public void channelsAnswerAndUnknownMethodsAreNotImplemented() {
        DartSide.Reply reply = dart.call(MainActivity.SHELL_CHANNEL, "installApk", Collections.singletonMap("filePath", ""), 5000);
        assertEquals("INVALID_ARGUMENT", reply.code);
        assertTrue(dart.call(MainActivity.NATIVE_CHANNEL, "nothingServesThis", null, 5000).notImplemented);
        assertTrue(dart.call("no/such/channel", "restartApp", null, 5000).notImplemented);
    }

    @Test
    public void pickedZipComesBackThroughActivityResult() {
        DartSide.Reply busy = dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 0);
        assertEquals(null, busy);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertEquals("PICKER_IN_PROGRESS", dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 5000).code);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://backup/1.zip")));
        dart.idle();
        assertTrue(activity.pendingFilePicker == null);
    }

    @Test
    public void eInvoiceCallsStopAtTheLicenceCheck() {
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "validateRuc",
                Collections.singletonMap("license", "not-a-licence"), 5000);
        assertEquals("ERROR authUnlimited auth: ", reply.code);
    }
}
