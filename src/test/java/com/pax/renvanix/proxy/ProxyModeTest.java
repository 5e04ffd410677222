package com.pax.renvanix.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.poslink.proxy.POSListener;
import com.pax.poslink.proxy.PosListenerWorker;
import com.pax.poslink.proxy.ProxyHostConnection;
import com.pax.renvanix.CommSetting;
import com.pax.renvanix.ProcessTransResult;
import com.pax.renvanix.RenvaNix;
import com.pax.renvanix.connection.INormalConnection;
import com.pax.renvanix.usb.UsbPosConnection;
import com.pax.terminal.LoopbackTerminal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Proxy mode: a session on a USB link listens there for the POS, and each POS message goes to the host whole. */
@RunWith(RobolectricTestRunner.class)
public class ProxyModeTest {

    /** The host side: keeps what it is sent and answers "ok". */
    static final class Host implements ProxyHostConnection {
        final List<String> sent = new ArrayList<>();

        @Override
        public ProcessTransResult connect(String url, int port, int timeoutMS) {
            ProcessTransResult result = new ProcessTransResult();
            result.Code = ProcessTransResult.ProcessTransResultCode.OK;
            return result;
        }

        @Override
        public int send(String data, int timeout) {
            sent.add(data);
            return data.length();
        }

        @Override
        public int recv(int maxLength, int timeoutMS, StringBuffer buffer) {
            buffer.append("ok");
            return 2;
        }

        @Override
        public int disconnect() {
            return 0;
        }

        @Override
        public boolean isNetworkAvailable() {
            return true;
        }

        @Override
        public ProcessTransResult reconnect(int timeoutMS) {
            return connect("", 0, timeoutMS);
        }

        @Override
        public int resend(int timeout) {
            return 0;
        }
    }

    /** The POS link: one framed message arrives, then the link fails. */
    static INormalConnection pos(String body) {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[data.length + 2];
        frame[0] = 0x02;
        System.arraycopy(data, 0, frame, 1, data.length);
        frame[frame.length - 1] = LoopbackTerminal.lrc(data, 0, data.length);
        int[] next = {0};
        return new INormalConnection() {
            @Override
            public int syncRead(byte[] buf, int len, int timeoutMs) {
                if (next[0] >= frame.length) {
                    return -1;
                }
                buf[0] = frame[next[0]++];
                return 1;
            }

            @Override
            public int syncWrite(String data, int timeoutMs) {
                return 0;
            }

            @Override
            public int open() {
                return 0;
            }

            @Override
            public void close() {
            }

            @Override
            public boolean portTxPoolCheck() {
                return true;
            }

            @Override
            public void reset() {
            }
        };
    }

    @Test
    public void thePosMessageReachesTheHostWhole() {
        CommSetting setting = new CommSetting();
        setting.setType("USB");
        setting.setEnableProxy(true);
        setting.setDestIP("127.0.0.1");
        setting.setDestPort("9443");
        new RenvaNix(RuntimeEnvironment.getApplication()).SetCommSetting(setting);
        POSListenerLauncher.getInstance().stop();
        assertTrue(POSListenerLauncher.getInstance().posConnection instanceof UsbPosConnection);

        String message = "T00\u001c1.64\u001c01\u001c1000\u0003";
        Host host = new Host();
        POSListener listener = new POSListener(
                new POSListener.ProxyProcessor(new UsbPosConnection(pos(message)), host, setting));
        new PosListenerWorker(listener, () -> { }).run();

        assertEquals(List.of(message), host.sent);
    }
}
