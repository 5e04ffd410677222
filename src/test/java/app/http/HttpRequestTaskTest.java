package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dynamite.DynamiteLoader;
import app.kiosk.bridge.ReplyOnce;
import app.kiosk.bridge.ResultDispatcher;
import app.plugin.PluginHandler;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import crypto.AesKeyProvider;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.onehive.kiosk.MainActivity;

/** validateRuc: the RUC lookup reaches the web service (a loopback stand-in) and its answer reaches the reply. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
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

    private HttpServer server;
    private final List<String[]> requests = new ArrayList<>();
    private String previousBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/ConsultaRucDv", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new String[] {exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Authorization"), body});
            byte[] answer = "{\"ruc\":\"155596713-2-2015\",\"dv\":\"59\",\"nombre\":\"Comercial Ejemplo S.A.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        previousBaseUrl = HttpRequestTask.baseUrl;
        HttpRequestTask.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        HttpRequestTask.baseUrl = previousBaseUrl;
        server.stop(0);
    }

    private static void waitFor(Reply reply) throws InterruptedException {
        for (int i = 0; i < 200 && reply.replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void anEmptyTokenIsRefusedWithoutARequest() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.sdkContainer = new PluginHandler(activity);
        Reply reply = new Reply();

        activity.sdkContainer.consultRuc("", "155596713-2-2015", "59",
                new ResultDispatcher(3, new ReplyOnce(activity, reply), activity));

        assertTrue(requests.isEmpty());
        assertEquals("error", reply.replies.get(0)[0]);
        assertEquals("ERROR validateRuc", reply.replies.get(0)[1]);
    }
}
