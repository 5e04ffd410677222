package app.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** downloadFile: the e-invoice certificate is fetched over HTTP into the app's files as certificate.p12. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTaskTest {
    static final class Reply implements MethodChannel.Result {
        final List<Object[]> replies = new ArrayList<>();

        @Override
        public void success(Object result) {
            replies.add(new Object[] {"success", result});
        }

        @Override
        public void error(String code, String message, Object details) {
            replies.add(new Object[] {"error", code, message});
        }

        @Override
        public void notImplemented() {
            replies.add(new Object[] {"notImplemented"});
        }
    }

    @Test
    public void downloadFileStoresTheCertificate() throws Exception {
        byte[] certificate = new byte[256];
        for (int i = 0; i < certificate.length; i++) {
            certificate[i] = (byte) (i * 7);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cert.p12", exchange -> {
            exchange.sendResponseHeaders(200, certificate.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(certificate);
            }
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
            Reply reply = new Reply();

            Thread worker = new Thread(new DocumentTask("http://127.0.0.1:" + server.getAddress().getPort() + "/cert.p12", activity, reply, 3));
            worker.start();
            worker.join(10000);
            for (int i = 0; i < 100 && reply.replies.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals("success", reply.replies.get(0)[0]);
            assertEquals("File downloaded successfully.", reply.replies.get(0)[1]);
            assertArrayEquals(certificate, Files.readAllBytes(new File(activity.getFilesDir(), "certificate.p12").toPath()));
        } finally {
            server.stop(0);
        }
    }
}
