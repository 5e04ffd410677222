// The console's device part (stand-in for the device around the app): time passes on the main looper as it does in
// real time while the console waits for input, key presses reach the focused view, host files can be put in the
// app's cache, the system screens the app opens for installs are answered, and the app's end is shown.
package us.onehive.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

final class ConsoleDevice {
    /** Queued after the last input line; compared by identity, so no line typed can be taken for it. */
    private static final String END = new String("end of input");
    private final MainActivity activity;
    private final DartSide dart;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    ConsoleDevice(MainActivity activity, DartSide dart, BufferedReader in) {
        this.activity = activity;
        this.dart = dart;
        dart.followRealTime();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (java.io.IOException e) {
                System.out.println("input: " + e);
            }
            lines.add(END);
        }, "console input");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The next input line ($CACHE in it stands for the app's cache folder), letting time pass and reporting while
     * none comes; null at the end of input or once the app has ended.
     */
    String nextLine(Runnable report) throws Exception {
        while (true) {
            report.run();
            answerSystemScreens();
            if (activity.isFinishing() || ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("app ended (finished" + (ShadowProcess.wasKilled(Process.myPid()) ? ", process killed)" : ")"));
                return null;
            }
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null) {
                return line == END ? null : line.replace("$CACHE", activity.getCacheDir().getPath());
            }
        }
    }

    /** Handles the device's lines: {@code @key CODE [down|up]}, {@code @wait MS}, {@code @cache FILE}; false for others. */
    boolean handle(String[] parts) throws Exception {
        if (parts[0].equals("@key") && parts.length > 1) {
            int code = KeyEvent.keyCodeFromString(parts[1]);
            String which = parts.length > 2 ? parts[2] : "";
            long now = SystemClock.uptimeMillis();
            if (!which.equals("up")) {
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            }
            if (!which.equals("down")) {
                activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
            }
        } else if (parts[0].equals("@wait") && parts.length > 1) {
            dart.await(new AtomicReference<>(), Long.parseLong(parts[1]));
        } else if (parts[0].equals("@cache") && parts.length > 1) {
            File from = new File(parts[1]);
            File to = new File(activity.getCacheDir(), from.getName());
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("copied to " + to);
        } else {
            return false;
        }
        return true;
    }

    /** Answers the screen the app opened last, where it is the install permission's setting or the package installer. */
    private void answerSystemScreens() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        Intent next = shadow.peekNextStartedActivity();
        if (next != null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.getAction())) {
            shadow.getNextStartedActivity();
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            System.out.println("settings: installing unknown apps allowed for " + next.getData());
        } else if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
            shadow.getNextStartedActivity();
            InputStream apk = activity.getContentResolver().openInputStream(next.getData());
            System.out.println("installer opened " + next.getData() + " (" + apk.readAllBytes().length + " bytes served)");
            try {
                apk.close();
            } catch (RuntimeException e) {
                // Robolectric releases the descriptor through java.io internals that Java 17 keeps closed to it.
            }
        }
    }
}
