/*
 * Builds an IProtocol for TCP with POSProtocol.getProtocol and sends command frames to a
 * LoopbackTerminal. frame wraps a body with BaseRenvaNixCommon's STX, ETX and LRC, and the test
 * compares the reply body and the error codes of two calls.
 */
package com.pax.posproto;

import static org.junit.Assert.assertEquals;

import com.pax.poscomm.config.CommCfg;
import com.pax.poscomm.net.config.NETCfg;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.posproto.base.IProtocol;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;
import com.pax.renvanix.device.ProtocolType;
import com.pax.terminal.LoopbackTerminal;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Protocol engine: a command list sent over TCP to a terminal (a loopback stand-in). */
@RunWith(RobolectricTestRunner.class)
public class POSProtocolTest {

    private static String frame(String body) {
        String data = body + BaseRenvaNixCommon.S_ETX;
        // The LRC covers the body plus ETX but not STX, and it goes after both.
        return BaseRenvaNixCommon.S_STX + data + BaseRenvaNixCommon.lrc(data);
    }

    @Test
    public void aCommandIsSentAndItsReplyReturned() throws Exception {
        try (LoopbackTerminal terminal = new LoopbackTerminal(req -> LoopbackTerminal.ok(req, "7"))) {
            ProtoCfg cfg = new ProtoCfg(new CommCfg("TCP", new NETCfg("127.0.0.1", terminal.getPort(), "", 3000, false)),
                    ProtocolType.PROTOCOL_TYPE_OLD);
            IProtocol protocol = POSProtocol.getProtocol(cfg);
            AtomicReference<ProtoResult> result = new AtomicReference<>();
            // blocking calls are refused on the main thread
            Thread worker = new Thread(() -> result.set(protocol.processCmd(
                    Collections.singletonList(frame("A06\u001c1.64\u001cTitle\u001cYes")), 5000)));
            worker.start();
            // join waits at most 10 seconds; if the worker has not finished, result stays null and
            // the next line fails with a NullPointerException.
            worker.join(10000);

            assertEquals(0, result.get().errCode);
            // The body keeps the leading 0 field and the reply command A07, but not STX, ETX or
            // LRC.
            assertEquals("0\u001cA07\u001c1.64\u001c000000\u001cOK\u001c7", result.get().body);
            // Called straight from the test thread, which Robolectric runs as the main thread,
            // processCmd returns -1 instead of blocking.
            assertEquals(-1, protocol.processCmd(Collections.singletonList(frame("A06")), 5000).errCode);
        }
    }
}
