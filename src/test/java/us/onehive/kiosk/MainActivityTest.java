package us.onehive.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.dynamite.DynamiteLoader;
import app.kiosk.bridge.RecordingResult;
import app.kiosk.bridge.ReplyOnce;

import crypto.AesKeyProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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
        AtomicReference<DartSide.Reply> picked = dart.send(MainActivity.FILES_CHANNEL, "pickZipFile", null);
        dart.idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        assertEquals("PICKER_IN_PROGRESS", dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 5000).code);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://backup/1.zip")));
        assertEquals("content://backup/1.zip", dart.await(picked, 5000).value);
        // The answered picker is cleared, so a new pick opens the picker again instead of being refused.
        assertEquals(null, dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 200));
    }

    @Test
    public void eInvoiceCallsStopAtTheLicenceCheck() {
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "validateRuc",
                Collections.singletonMap("license", "not-a-licence"), 5000);
        assertEquals("ERROR authUnlimited auth: ", reply.code);
    }

    @Test
    public void pendingCountIsTheNumberOfStoredDocuments() throws Exception {
        File documents = new File(DynamiteLoader.getDataFilePath("xml"));
        documents.mkdirs();
        new File(documents, "FE1.xml").createNewFile();
        new File(documents, "FE2.xml").createNewFile();
        new File(documents, "notes.txt").createNewFile();
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "getDocumentPendingCount", null, 5000);
        assertEquals(Collections.singletonMap("count", 2), reply.value);
    }

    @Test
    public void offlineEmissionStoresTheCertificateThenNeedsAnAuthorisedToken() throws Exception {
        Files.write(new File(activity.getFilesDir(), "certificate.p12").toPath(), new byte[200]);
        Map<String, Object> args = new HashMap<>();
        args.put("qrCode", "secreto-qr");
        args.put("certPassword", "clave");
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "emitOffline", args, 10000);
        assertEquals("ERROR_CODE", reply.code);
        assertTrue(reply.message, reply.message.contains("token no esta autorizado"));
    }

    @Test
    public void emissionWithNoQrCodeGetsTheCodeRequiredReply() {
        DartSide.Reply pending = dart.call(MainActivity.NATIVE_CHANNEL, "emitPending", Collections.singletonMap("license", "x"), 5000);
        assertEquals("Se requiere un c\u00f3digo", pending.message);
        DartSide.Reply offline = dart.call(MainActivity.NATIVE_CHANNEL, "emitOffline", new HashMap<>(), 5000);
        assertTrue(offline.message, offline.message.contains("Se requiere un c\u00f3digo"));
    }

    @Test
    public void sessionEndAnswersAndRemovesTheStoredToken() throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", 0);
        prefs.edit().putString("token", AesKeyProvider.encrypt("token")).commit();
        RecordingResult result = new RecordingResult();
        activity.emitPendingDocuments((ReplyOnce) activity.wrapReplyChannel(result));
        result.await();
        assertArrayEquals(new Object[] {"error", "ERROR EmitPending", "La sesi\u00f3n ha expirado."}, result.replies.get(0));
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void localizedStringsComeFromTheAppResources() {
        Map<String, Object> args = new HashMap<>();
        args.put("key", "app_name");
        assertEquals("Kiosk", dart.call("flutter/localization", "Localization.getStringResource", args, 5000).value);
        args.put("key", "no_such_string");
        assertEquals(null, dart.call("flutter/localization", "Localization.getStringResource", args, 5000).value);
    }
}
