/*
 * Checks that consultRuc with an empty access token is answered through error with the code ERROR
 * validateRuc.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import app.kiosk.bridge.RecordingResult;
import app.kiosk.bridge.ReplyOnce;
import app.kiosk.bridge.ResultDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** validateRuc's token gate: the RUC lookup is refused before any request when there is no access token. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    @Test
    public void anEmptyTokenIsRefusedWithoutARequest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingResult reply = new RecordingResult();

        activity.sdkContainer.consultRuc("", "155596713-2-2015", "59",
                new ResultDispatcher(3, new ReplyOnce(activity, reply), activity));

        // The reply is read right away, with no looper idling, so the refusal must be delivered on
        // the calling thread before consultRuc returns.
        assertEquals("error", reply.replies.get(0)[0]);
        assertEquals("ERROR validateRuc", reply.replies.get(0)[1]);
    }
}
