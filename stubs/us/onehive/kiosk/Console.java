// The start (stand-in for Android and the Dart side): Robolectric, Android's stand-in host here, creates and resumes
// MainActivity on the stand-in Flutter engine; then this console plays the Dart side from standard input.
package us.onehive.kiosk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the program (Robolectric creates and resumes MainActivity) and plays the Dart side from standard input, one
 * call a line: {@code CHANNEL METHOD [JSON arguments]}. {@code @pick URI} (or {@code @pick cancel}) answers the open
 * file picker as the system would; {@code quit} ends. Replies and anything the app sends back are printed.
 * ConsoleDevice plays the device: time passing, {@code @key CODE [down|up]}, {@code @wait MS}, {@code @cache FILE}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {reader.StandInUsbConnection.class, reader.StandInUsbRequest.class})
public class Console {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        org.junit.runner.Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        com.pax.terminal.LoopbackTerminal.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        DartSide dart = new DartSide(activity.getFlutterEngine().getDartExecutor());
        System.out.println("started; channels: " + MainActivity.SHELL_CHANNEL + ", " + MainActivity.FILES_CHANNEL + ", "
                + MainActivity.NATIVE_CHANNEL + ", <syvivia>, <syvivia>/events");
        Map<String, AtomicReference<DartSide.Reply>> pending = new LinkedHashMap<>();
        ConsoleDevice device = new ConsoleDevice(activity, dart, new BufferedReader(new InputStreamReader(System.in)));
        Runnable report = () -> {
            dart.idle();
            CaptureScreenHost.startRequested(activity);
            for (Iterator<Map.Entry<String, AtomicReference<DartSide.Reply>>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, AtomicReference<DartSide.Reply>> entry = it.next();
                if (entry.getValue().get() != null) {
                    System.out.println("reply to " + entry.getKey() + ": " + entry.getValue().get());
                    it.remove();
                }
            }
            synchronized (dart.received) {
                for (String sent : dart.received) {
                    System.out.println("sent to Dart: " + sent);
                }
                dart.received.clear();
            }
        };
        for (String line; (line = device.nextLine(report)) != null && !line.trim().equals("quit"); ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("@pick")) {
                ShadowActivity shadow = shadowOf(activity);
                Intent request = shadow.getNextStartedActivity();
                boolean cancel = parts.length < 2 || parts[1].equals("cancel");
                if (request == null) {
                    System.out.println("no file picker is open");
                    continue;
                }
                shadow.receiveResult(request, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        cancel ? null : new Intent().setData(Uri.parse(parts[1])));
            } else if (parts[0].equals("@usb") || parts[0].equals("@ble")) {
                System.out.println(reader.StandInReader.console(activity, parts));
            } else if (parts[0].equals("@frame")) {
                System.out.println(CaptureScreenHost.showFrame(parts.length > 1 ? parts[1] : ""));
            } else if (device.handle(parts)) {
                // @key, @wait, @cache: the device's part (ConsoleDevice)
            } else if (parts.length < 2) {
                System.out.println("usage: CHANNEL METHOD [JSON arguments]");
                continue;
            } else {
                Object arguments = parts.length > 2 ? MainActivity.buildFolioMap(activity, parts[2]) : null;
                AtomicReference<DartSide.Reply> reply = dart.send(parts[0], parts[1], arguments);
                if (dart.await(reply, 10000) == null) {
                    System.out.println("no reply yet");
                    pending.put(line, reply);
                } else {
                    System.out.println(reply.get());
                }
            }
            report.run();
        }
        if (!activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
    }
}
