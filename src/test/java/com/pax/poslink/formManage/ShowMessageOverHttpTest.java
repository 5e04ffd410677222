package com.pax.poslink.formManage;

import static org.junit.Assert.assertEquals;

import com.pax.renvanix.CommSetting;
import com.pax.renvanix.ProcessTransResult;
import com.pax.terminal.LoopbackTerminal;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Terminal form screens over HTTP: the request is posted to /RenvaNixJSON and the reply frame comes back as the body. */
@RunWith(RobolectricTestRunner.class)
public class ShowMessageOverHttpTest {

    @Test
    public void theMessageIsPostedAndTheReplyRead() throws Exception {
        List<String> posted = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/RenvaNixJSON", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            posted.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + text);
            String[] request = text.split("\u001c", -1);
            byte[] data = ("0\u001c" + String.join("\u001c", LoopbackTerminal.ok(request)) + "\u0003").getBytes(StandardCharsets.UTF_8);
            byte[] reply = new byte[data.length + 2];
            reply[0] = 2;
            System.arraycopy(data, 0, reply, 1, data.length);
            reply[reply.length - 1] = LoopbackTerminal.lrc(data, 0, data.length);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            CommSetting setting = new CommSetting();
            setting.setType(CommSetting.HTTP);
            setting.setDestIP("127.0.0.1");
            setting.setDestPort(String.valueOf(server.getAddress().getPort()));
            setting.setTimeOut("5000");
            ShowMessageRequest request = new ShowMessageRequest();
            request.setTitle("Welcome");
            request.setDisplayMessage("Insert card");

            ShowMessageResponse response = ShowMessage.showMessage(RuntimeEnvironment.getApplication(), request, setting);

            assertEquals(ProcessTransResult.ProcessTransResultCode.OK, response.getProcessTransResult().Code);
            assertEquals("000000", response.resultCode);
            assertEquals("OK", response.resultTxt);
            assertEquals("POST application/json; charset=utf-8 A10\u001c1.64\u001cInsert card\u001cWelcome\u001c\u001c\u001c\u001c\u001c\u001c", posted.get(0));
        } finally {
            server.stop(0);
        }
    }
}
