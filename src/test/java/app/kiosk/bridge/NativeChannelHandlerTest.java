/*
 * Drives NativeChannelHandler directly with a recording result for two channel methods.
 * prepareImportZip gets the URI of a zip built in the cache directory. A backup holding
 * data/meta_data.json, preferences.json and kiosk.db unpacks into a working directory that the
 * reply names, and a zip lacking those files is refused as INVALID_ZIP. installApk gets the path
 * of an empty file and must reply with success. It must also start an ACTION_VIEW intent whose
 * data is a content URI from the app's file provider. The prepareImportZip tests wait on the main
 * looper for their reply.
 */
package app.kiosk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** The shell's channel jobs: prepareImportZip (backup check and unpack) and installApk (opens the installer). */
@RunWith(RobolectricTestRunner.class)
public class NativeChannelHandlerTest {
    /**
     * Writes each name as an entry holding short UTF-8 text into backup.zip in dir, replacing any
     * earlier file; names may contain folders, as data/meta_data.json does.
     */
    public static File zip(File dir, String... names) throws Exception {
        File file = new File(dir, "backup.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("contenido de " + name).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    private static void call(MainActivity activity, String method, String key, String value, RecordingResult reply) {
        // The second constructor argument is 0 for installApk and 1 for other methods; the
        // arguments are a one-entry map under the given key.
        new NativeChannelHandler(activity, method.equals("installApk") ? 0 : 1)
                .onMethodCall(new MethodCall(method, Collections.singletonMap(key, value)), reply);
    }

    @Test
    public void prepareImportZipUnpacksACompleteBackup() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        File backup = zip(activity.getCacheDir(), "data/meta_data.json", "preferences.json", "kiosk.db");
        RecordingResult reply = new RecordingResult();

        call(activity, "prepareImportZip", "uri", Uri.fromFile(backup).toString(), reply);
        // The reply is not recorded yet when onMethodCall returns, so await idles the main looper
        // until it is, or about 5 s pass.
        reply.await();

        assertEquals("success", reply.replies.get(0)[0]);
        Map<?, ?> answer = (Map<?, ?>) reply.replies.get(0)[1];
        assertEquals(Boolean.TRUE, answer.get("success"));
        File workingDir = new File((String) answer.get("workingDir"));
        // The zip has meta_data.json under data/, but it lands directly in the working directory,
        // so that folder is dropped when unpacking.
        assertTrue(new File(workingDir, "meta_data.json").exists());
        assertTrue(new File(workingDir, "preferences.json").exists());
        assertTrue(new File(workingDir, "kiosk.db").exists());
    }

    @Test
    public void prepareImportZipRefusesABackupWithoutDatabase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        File backup = zip(activity.getCacheDir(), "metadata.json", "preferences.json");
        RecordingResult reply = new RecordingResult();

        // As the picker hands it: a content URI, whose stream is closed after the check.
        Uri picked = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", backup);
        call(activity, "prepareImportZip", "uri", picked.toString(), reply);
        reply.await();

        // The refusal is an error reply whose code is INVALID_ZIP.
        assertEquals("error", reply.replies.get(0)[0]);
        assertEquals("INVALID_ZIP", reply.replies.get(0)[1]);
    }

    @Test
    public void installApkOpensTheInstallerOnTheProvidedFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Allows package installs on the shadow package manager so that installApk can go on to
        // start the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(activity.getCacheDir(), "update.apk");
        // An empty file is enough, since only the reply and the started intent are checked.
        new FileOutputStream(apk).close();
        RecordingResult reply = new RecordingResult();

        // No await: the success reply and the started intent are read right after the call.
        call(activity, "installApk", "filePath", apk.getAbsolutePath(), reply);

        assertEquals("success", reply.replies.get(0)[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The path is turned into a content URI under the .fileprovider authority rather than a
        // file URI.
        assertEquals("content", started.getData().getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", started.getData().getAuthority());
    }
}
