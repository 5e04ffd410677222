/*
 * Drives MainActivity under Robolectric by sending method calls to its Flutter engine's Dart
 * executor through DartSide, then checks the replies, the intents the activity starts and the
 * files and preferences it changes. start() runs before each test, so every test gets a fresh
 * activity whose channel handlers are registered before the first call. The tests cover the shell,
 * files and native channels the activity registers, the engine's own system channels, key
 * dispatch, restart and APK install through FileProvider.
 */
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
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import app.dynamite.DynamiteLoader;
import app.kiosk.bridge.NativeChannelHandlerTest;
import app.kiosk.bridge.RecordingResult;
import app.kiosk.bridge.ReplyOnce;

import crypto.AesKeyProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The program's start: MainActivity registers its channels on the engine and answers the Dart side through them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built from the engine of the activity just set up, so calls reach the handlers it
        // registered.
        dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
    }

    @Test
    public void channelsAnswerAndUnknownMethodsAreNotImplemented() {
        // An empty filePath is refused with INVALID_ARGUMENT before anything is installed.
        DartSide.Reply reply = dart.call(MainActivity.SHELL_CHANNEL, "installApk", Collections.singletonMap("filePath", ""), 5000);
        assertEquals("INVALID_ARGUMENT", reply.code);
        // An unknown method on a registered channel and any method on an unregistered channel both
        // come back as not implemented.
        assertTrue(dart.call(MainActivity.NATIVE_CHANNEL, "nothingServesThis", null, 5000).notImplemented);
        assertTrue(dart.call("no/such/channel", "restartApp", null, 5000).notImplemented);
    }

    @Test
    public void pickedZipComesBackThroughActivityResultAndIsImported() throws Exception {
        // A backup zip with the three entries the import expects, written under the cache dir.
        File backup = NativeChannelHandlerTest.zip(activity.getCacheDir(), "meta_data.json", "preferences.json", "kiosk.db");
        // The cache dir must be a root configured for this authority, or getUriForFile throws.
        Uri content = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", backup);
        // send does not wait, because the picker reply arrives only after the activity result is
        // delivered below.
        AtomicReference<DartSide.Reply> picked = dart.send(MainActivity.FILES_CHANNEL, "pickZipFile", null);
        // Runs the pending work so the picker intent has been started before it is read.
        dart.idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // A second pick while the first is still open is refused at once.
        assertEquals("PICKER_IN_PROGRESS", dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 5000).code);
        // Delivers the user's choice as RESULT_OK with the content URI as data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(content));
        // The first pick is answered with the chosen URI as a string.
        assertEquals(content.toString(), dart.await(picked, 5000).value);
        // The answered picker is cleared, so a new pick opens the picker again instead of being refused.
        assertEquals(null, dart.call(MainActivity.FILES_CHANNEL, "pickZipFile", null, 200));

        // prepareImportZip reads the zip through the content URI and answers with a map holding
        // workingDir.
        DartSide.Reply imported = dart.call(MainActivity.FILES_CHANNEL, "prepareImportZip", Collections.singletonMap("uri", content.toString()), 5000);
        File workingDir = new File((String) ((Map<?, ?>) imported.value).get("workingDir"));
        // The database entry from the zip is found in the working directory.
        assertTrue(new File(workingDir, "kiosk.db").exists());
    }

    @Test
    public void eInvoiceCallsStopAtTheLicenceCheck() {
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "validateRuc",
                Collections.singletonMap("license", "not-a-licence"), 5000);
        // The licence check fails first; the code carries the failing step's text and is matched
        // exactly, trailing space included.
        assertEquals("ERROR authUnlimited auth: ", reply.code);
    }

    @Test
    public void pendingCountIsTheNumberOfStoredDocuments() throws Exception {
        // The same directory the activity counts pending documents in.
        File documents = new File(DynamiteLoader.getDataFilePath("xml"));
        documents.mkdirs();
        new File(documents, "FE1.xml").createNewFile();
        new File(documents, "FE2.xml").createNewFile();
        // With notes.txt beside the two FE files, the count of 2 shows the third file is left out.
        new File(documents, "notes.txt").createNewFile();
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "getDocumentPendingCount", null, 5000);
        assertEquals(Collections.singletonMap("count", 2), reply.value);
    }

    @Test
    public void offlineEmissionStoresTheCertificateThenNeedsAnAuthorisedToken() throws Exception {
        // 200 zero bytes as certificate.p12; the call gets past storing it and fails later at the
        // token.
        Files.write(new File(activity.getFilesDir(), "certificate.p12").toPath(), new byte[200]);
        Map<String, Object> args = new HashMap<>();
        args.put("qrCode", "secreto-qr");
        args.put("certPassword", "clave");
        // The longer 10 s wait gives this call more time to answer.
        DartSide.Reply reply = dart.call(MainActivity.NATIVE_CHANNEL, "emitOffline", args, 10000);
        assertEquals("ERROR_CODE", reply.code);
        assertTrue(reply.message, reply.message.contains("token no esta autorizado"));
    }

    @Test
    public void emissionWithNoQrCodeGetsTheCodeRequiredReply() {
        // emitPending with a licence but no qrCode gets the code-required message.
        DartSide.Reply pending = dart.call(MainActivity.NATIVE_CHANNEL, "emitPending", Collections.singletonMap("license", "x"), 5000);
        assertEquals("Se requiere un c\u00f3digo", pending.message);
        // emitOffline with no arguments at all gets a message containing the same text.
        DartSide.Reply offline = dart.call(MainActivity.NATIVE_CHANNEL, "emitOffline", new HashMap<>(), 5000);
        assertTrue(offline.message, offline.message.contains("Se requiere un c\u00f3digo"));
    }

    @Test
    public void sessionEndAnswersAndRemovesTheStoredToken() throws Exception {
        // The activity reads the token from the MyPrefs preferences, stored encrypted.
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", 0);
        prefs.edit().putString("token", AesKeyProvider.encrypt("token")).commit();
        RecordingResult result = new RecordingResult();
        // Calls the activity method directly with the wrapped result instead of going through a
        // channel.
        activity.emitPendingDocuments((ReplyOnce) activity.wrapReplyChannel(result));
        result.await();
        // The first reply is an error with code ERROR EmitPending and the expired-session message.
        assertArrayEquals(new Object[] {"error", "ERROR EmitPending", "La sesi\u00f3n ha expirado."}, result.replies.get(0));
        // After answering, the stored token is gone.
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void localizedStringsComeFromTheAppResources() {
        Map<String, Object> args = new HashMap<>();
        args.put("key", "app_name");
        // app_name resolves to Kiosk from the app resources; an unknown key answers with a null
        // value, not an error.
        assertEquals("Kiosk", dart.call("flutter/localization", "Localization.getStringResource", args, 5000).value);
        args.put("key", "no_such_string");
        assertEquals(null, dart.call("flutter/localization", "Localization.getStringResource", args, 5000).value);
    }

    @Test
    public void systemChannelsAnswerFromTheirHandlers() {
        // The first message the engine sent after startup is setLocale on the localization
        // channel.
        assertTrue(dart.received.toString(), dart.received.get(0).startsWith("flutter/localization: call setLocale"));
        assertEquals(true, dart.call("flutter/mousecursor", "activateSystemCursor", Map.of("device", 0, "kind", "text"), 5000).value);
        // The FlutterView is the first child of the content view; platform views are added under
        // it.
        ViewGroup flutterView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Map<String, Object> view = new HashMap<>(Map.of("id", 1, "viewType", "map", "width", 20.0, "height", 10.0, "direction", 0));
        // create answers 0 and adds one child view; dispose removes it again.
        assertEquals(0L, dart.call("flutter/platform_views", "create", view, 5000).value);
        assertEquals(1, flutterView.getChildCount());
        // resize answers with the new size it applied.
        assertEquals(Map.of("width", 40.0, "height", 20.0), dart.call("flutter/platform_views", "resize", Map.of("id", 1, "width", 40.0, "height", 20.0), 5000).value);
        assertEquals(null, dart.call("flutter/platform_views", "dispose", Map.of("id", 1), 5000).value);
        assertEquals(0, flutterView.getChildCount());
        // Process text, scribe and sensitive content answer with fixed defaults; the sensitivity
        // set to 1 is read back as 1.
        assertEquals(Collections.emptyMap(), dart.call("flutter/processtext", "ProcessText.queryTextActions", null, 5000).value);
        assertEquals(false, dart.call("flutter/scribe", "Scribe.isFeatureAvailable", null, 5000).value);
        assertEquals(null, dart.call("flutter/sensitivecontent", "SensitiveContent.setContentSensitivity", 1, 5000).value);
        assertEquals(1, dart.call("flutter/sensitivecontent", "SensitiveContent.getContentSensitivity", null, 5000).value);
        // With no spell checker in the test environment the call fails with this message.
        assertEquals("No spell checker is available for en_US.", dart.call("flutter/spellcheck", "SpellCheck.initiateSpellCheck", List.of("en_US", "helo"), 5000).message);
    }

    @Test
    public void keyPressReachesDartAndKeyboardStateUntilReleased() {
        long key = 0x01100000000L | KeyEvent.KEYCODE_A;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // Key data: one character byte ("a", last) after the seven 8-byte fields.
        assertTrue(dart.received.toString(), dart.received.stream().anyMatch(sent -> sent.startsWith("flutter/keydata: bytes 01 00")
                && sent.endsWith(" 61")));
        // The same press is also sent on the key event channel as a keydown JSON message.
        assertTrue(dart.received.stream().anyMatch(sent -> sent.contains("flutter/keyevent") && sent.contains("\"type\":\"keydown\"")));
        // While A is held the keyboard state holds one entry built from KEYCODE_A; after release
        // it is empty.
        assertEquals(Map.of(key, key), dart.call("flutter/keyboard", "getKeyboardState", null, 5000).value);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals(Collections.emptyMap(), dart.call("flutter/keyboard", "getKeyboardState", null, 5000).value);
    }

    @Test
    public void restartAppEndsTheApp() {
        // The reply comes back first; the activity has not ended yet.
        assertEquals(true, dart.call(MainActivity.SHELL_CHANNEL, "restartApp", null, 5000).value);
        // Advancing the main looper 300 ms lets the finish and the process kill be observed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void installApkHandsTheInstallerAUriTheProviderServes() throws Exception {
        // Allows package installs so installApk goes on to start the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The space in the name checks that it is percent-encoded in the URI.
        File apk = new File(activity.getCacheDir(), "update 2.apk");
        Files.write(apk.toPath(), new byte[] {80, 75, 3, 4});
        // A successful install request answers with a null value.
        assertEquals(null, dart.call(MainActivity.SHELL_CHANNEL, "installApk", Map.of("filePath", apk.getPath()), 5000).value);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // cache is the root name for the cache dir; the path under it is encoded, the space as
        // %20.
        assertEquals("content://us.onehive.kiosk.fileprovider/cache/update%202.apk", installer.getData().toString());
        // Reading through the content resolver gives the same bytes, so the provider maps the URI
        // back to the file.
        assertArrayEquals(new byte[] {80, 75, 3, 4}, activity.getContentResolver().openInputStream(installer.getData()).readAllBytes());
    }
}
