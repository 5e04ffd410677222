/*
 * Checks that DocumentTask downloads a file over HTTP into the app's files directory as
 * certificate.p12. A local HttpServer serves a 256-byte pattern. The task runs on its own thread
 * and reports through RecordingResult. The test compares the reply and the stored bytes with what
 * was served.
 */
package app.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.kiosk.bridge.RecordingResult;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** downloadFile: the e-invoice certificate is fetched over HTTP into the app's files as certificate.p12. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTaskTest {
    @Test
    public void downloadFileStoresTheCertificate() throws Exception {
        byte[] certificate = new byte[256];
        for (int i = 0; i < certificate.length; i++) {
            // The i * 7 pattern wraps modulo 256 when cast to byte, giving non-uniform content, so
            // a truncated or reordered copy fails the byte-for-byte check.
            certificate[i] = (byte) (i * 7);
        }
        // Port 0 lets the system choose a free port, which the task URL reads back from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cert.p12", exchange -> {
            // Declaring the exact length makes the server send a fixed-size body rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, certificate.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(certificate);
            }
        });
        server.start();
        try {
            // The activity is created without running its lifecycle; it only supplies the files
            // directory.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
            RecordingResult reply = new RecordingResult();

            // DocumentTask is a Runnable run on its own thread; 3 is the kind passed to its
            // constructor.
            Thread worker = new Thread(new DocumentTask("http://127.0.0.1:" + server.getAddress().getPort() + "/cert.p12", activity, reply, 3));
            worker.start();
            worker.join(10000);
            // join waits at most 10 s, and await then waits for the reply to be recorded before
            // the checks.
            reply.await();

            // The first reply is a "success" entry whose second element is the confirmation text.
            assertEquals("success", reply.replies.get(0)[0]);
            assertEquals("File downloaded successfully.", reply.replies.get(0)[1]);
            assertArrayEquals(certificate, Files.readAllBytes(new File(activity.getFilesDir(), "certificate.p12").toPath()));
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
