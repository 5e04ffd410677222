package com.pax.poslink.aidl;

import static org.junit.Assert.assertEquals;

import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.aidl.IAIDLConnection;
import com.pax.terminal.LoopbackTerminal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AIDL request runner: a resource file uploaded in chunks to the payment app's service. */
@RunWith(RobolectricTestRunner.class)
public class ProcessAIDLTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The service side: records each request and answers A19 with the given result code. */
    static final class Service implements IAIDLConnection {
        final List<String> requests = new ArrayList<>();
        final String resultCode;

        Service(String resultCode) {
            this.resultCode = resultCode;
        }

        @Override
        public String connect(int timeoutMs) {
            return SUCC;
        }

        @Override
        public String doCommunication(String request) {
            requests.add(request);
            byte[] data = ("0\u001cA19\u001c1.64\u001c" + resultCode + "\u001cOK\u0003").getBytes(StandardCharsets.UTF_8);
            return "\u0002" + new String(data, StandardCharsets.UTF_8) + (char) (LoopbackTerminal.lrc(data, 0, data.length) & 0xFF);
        }

        @Override
        public void disconnect() {
        }
    }

    private ProcessAIDL upload(Service service, File file) {
        ProcessAIDL process = new ProcessAIDL(service);
        for (int i = 0; i < 3; i++) {
            process.requestsList.add("A18," + file.getPath() + ",1,0,4");
        }
        return process;
    }

    @Test
    public void theFileGoesInChunksAndTheLastFrameIsFlaggedFinal() throws Exception {
        File file = folder.newFile("logo.bmp");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        Service service = new Service("000000");

        ProcessTransResult result = upload(service, file).process();

        assertEquals(ProcessTransResult.ProcessTransResultCode.OK, result.Code);
        assertEquals(3, service.requests.size());
        String[] last = service.requests.get(2).substring(1, service.requests.get(2).length() - 2).split("\u001c");
        assertEquals("A18", last[0]);
        assertEquals("8", last[2]);
        assertEquals(Base64.getEncoder().encodeToString("89".getBytes(StandardCharsets.US_ASCII)), last[3]);
        assertEquals("0", last[4]);
        assertEquals("1", service.requests.get(0).substring(1).split("\u001c")[4]);
    }

    @Test
    public void aRefusedChunkStopsTheUpload() throws Exception {
        File file = folder.newFile("logo.bmp");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        Service service = new Service("100001");

        upload(service, file).process();

        assertEquals(1, service.requests.size());
    }
}
