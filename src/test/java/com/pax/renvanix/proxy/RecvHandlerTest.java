package com.pax.renvanix.proxy;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** A message from a POS is read from STX through ETX and kept only when its LRC matches. */
public class RecvHandlerTest {

    static ProxyPosConnection.RecvSource bytes(String text) {
        byte[] data = text.getBytes(StandardCharsets.ISO_8859_1);
        int[] pos = {0};
        return (buf, len, timeout) -> {
            if (pos[0] >= data.length) {
                return -1;
            }
            buf[0] = data[pos[0]++];
            return 1;
        };
    }

    @Test
    public void framedMessageIsReadAndAWrongLrcRefused() {
        String body = "A00\u001c1.64\u0003";
        char lrc = 0;
        for (char c : body.toCharArray()) {
            lrc ^= c;
        }
        StringBuffer resp = new StringBuffer();
        assertEquals(body.length(), ProxyPosConnection.RecvHandler.doRecv(resp, 1000, bytes("\u0006\u0002" + body + lrc)));
        assertEquals(body, resp.toString());

        assertEquals(-3, ProxyPosConnection.RecvHandler.doRecv(new StringBuffer(), 1000, bytes("\u0002" + body + (char) (lrc ^ 1))));
        assertEquals(-1, ProxyPosConnection.RecvHandler.doRecv(new StringBuffer(), 1000, bytes("\u0002A0")));
    }
}
