/*
 * Implements connect, send and read over an ICommProxy and keeps received bytes in the pending
 * buffer across calls. connect clears that buffer. sendRequest writes a request and, for framed
 * data, waits in awaitControl for the terminal's ACK or NAK. readResponse polls the link until
 * takeReply can cut one whole reply out of the buffer, and any bytes after that reply stay in
 * pending for the next read. The polling loops have no deadline of their own: they end when data
 * arrives or when checkTerminated throws a CancellationException.
 */
package com.pax.posproto;

import com.pax.poscomm.base.ICommProxy;
import com.pax.poscomm.entity.CommRequest;
import com.pax.poscomm.entity.CommResponse;
import com.pax.poscomm.utils.CommLog;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.entity.ProtoResult;
import com.pax.posproto.strategy.ProtocolStrategy;
import com.pax.renvanix.device.ProtocolType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The command processor of both message formats. A frame (STX ...) must be ACKed by the terminal
 * (NAK: sent again, at most 3 times); a reply frame's LRC is checked and answered ACK or NAK. A
 * JSON reply ("PJ" + 3 chars + 6-digit length + 4 chars + JSON, or bare JSON) is complete once
 * its length has arrived. A reply that is a progress report is handed to the callback and the
 * next reply is awaited.
 */
public class FrameProtoProcessor extends ProtoProcessor {
    /**
     * Number of framed sends allowed: the first write plus up to two resends after a NAK.
     */
    public static final int MAX_RETRY = 3;
    /**
     * Each read waits at most this long, so a cancel is noticed within about one poll.
     */
    public static final int POLL_MS = 200;

    /**
     * Holds bytes that have been read but not yet consumed; awaitControl and takeReply share it,
     * so an ACK and the start of a reply that arrive in one read are both kept.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public FrameProtoProcessor(ICommProxy commProxy, ProtocolType protocolType, ProtoCallback callback) {
        this.commProxy = commProxy;
        this.protocolType = protocolType;
        this.callback = callback;
        this.protoStrategy = new ProtocolStrategy(protocolType);
    }

    @Override
    public boolean connect(ProtoResult result) {
        // Drops bytes left from an earlier session before a new link is opened.
        pending.reset();
        int ret = commProxy.connect();
        if (ret < 0) {
            result.errCode = ret;
            result.errMsg = "CONNECT ERROR";
            return false;
        }
        return true;
    }

    @Override
    public boolean sendRequest(CommRequest request, ProtoResult result) {
        // Only data starting with STX is acknowledged by the terminal, so JSON or other data is
        // sent once and never retried.
        boolean framed = request.getData().length() > 0 && request.getData().charAt(0) == BaseRenvaNixCommon.CH_STX;
        for (int i = 0; i < MAX_RETRY; i++) {
            int ret = commProxy.write(request);
            if (ret < 0) {
                result.errCode = ret;
                result.errMsg = "SEND ERROR";
                return false;
            }
            if (!framed) {
                return true;
            }
            // Anything other than NAK counts as a successful send, including -1 when a reply
            // begins without a control byte; an ACK on the first try returns after one write,
            // while three NAKs fall through to -150.
            int control = awaitControl();
            if (control != BaseRenvaNixCommon.CH_NAK) {
                return true;
            }
        }
        result.errCode = -150;
        result.errMsg = "SEND ERROR";
        return false;
    }

    /**
     * Consumes a leading ACK or NAK and returns it; a reply that starts instead is left for
     * readResponse.
     */
    private int awaitControl() {
        // One response object, created for the link's type, is reused for every poll.
        CommResponse response = CommResponse.createResponse(commProxy.getCommCfg().getType());
        response.setTimeout(POLL_MS);
        while (true) {
            checkTerminated();
            byte[] data = pending.toByteArray();
            if (data.length > 0) {
                // The control byte is removed and the rest kept: for example, pending holding ACK,
                // STX, 'A' becomes STX, 'A' and ACK is returned.
                if (data[0] == BaseRenvaNixCommon.CH_ACK || data[0] == BaseRenvaNixCommon.CH_NAK) {
                    pending.reset();
                    pending.write(data, 1, data.length - 1);
                    return data[0];
                }
                // A reply arrived instead of a control byte; it stays in pending untouched for
                // readResponse.
                return -1;
            }
            int n = commProxy.read(response);
            if (n > 0) {
                // A positive read appends its bytes, while a zero or negative read simply polls
                // again.
                pending.write(response.getRecvBuffer(), 0, response.getRecvBuffer().length);
            }
        }
    }

    @Override
    public boolean readResponse(CommResponse response, ProtoResult result) {
        response.setTimeout(POLL_MS);
        // This request object is used only to send ACK and NAK in answer to reply frames.
        CommRequest control = CommRequest.createRequest(commProxy.getCommCfg().getType());
        while (true) {
            checkTerminated();
            String body = takeReply(control);
            // No whole reply has arrived yet, so more is read and the parse is tried again.
            if (body == null) {
                int n = commProxy.read(response);
                if (n > 0) {
                    pending.write(response.getRecvBuffer(), 0, response.getRecvBuffer().length);
                }
                continue;
            }
            CommLog.d(CommLog.convert2Hex(body, 1));
            // When hookProgressIfNeeded takes the reply, the loop keeps waiting for the next one.
            if (hookProgressIfNeeded(body)) {
                continue;
            }
            // A final reply clears any error code and text left in result.
            result.body = body;
            result.errCode = 0;
            result.errMsg = "";
            return true;
        }
    }

    /**
     * The next complete reply taken from the received bytes, or null when it has not all arrived
     * (or its LRC was wrong and a NAK went back).
     */
    private String takeReply(CommRequest control) {
        byte[] data = pending.toByteArray();
        int start = 0;
        // Skips noise up to the first byte that can open a reply: STX, 'P' or '{'.
        while (start < data.length && data[start] != BaseRenvaNixCommon.CH_STX && data[start] != 'P' && data[start] != '{') {
            start++;
        }
        if (start >= data.length) {
            // No byte can start a reply, so everything received is dropped.
            pending.reset();
            return null;
        }
        // An STX followed by "PJ" is a JSON header, not a frame, so it takes the JSON path below.
        if (data[start] == BaseRenvaNixCommon.CH_STX && !(start + 2 < data.length && data[start + 1] == 'P' && data[start + 2] == 'J')) {
            int etx = start + 1;
            while (etx < data.length && data[etx] != BaseRenvaNixCommon.CH_ETX) {
                etx++;
            }
            // The LRC byte follows ETX, so a frame is complete only once one more byte after ETX
            // has arrived.
            if (etx + 1 >= data.length) {
                return null;
            }
            // The frame and its LRC are consumed before the check, so a bad frame is discarded and
            // the terminal's resend after the NAK is awaited.
            consume(data, etx + 2);
            // The LRC covers the etx - start bytes from start + 1, that is, after STX up to and
            // including ETX; with start 0 and etx 4, it covers bytes 1 to 4.
            if (BaseRenvaNixCommon.lrc(data, start + 1, etx - start) != data[etx + 1]) {
                sendNAK(control);
                return null;
            }
            sendACK(control);
            // The body returned is the bytes between STX and ETX, with neither included.
            return new String(data, start + 1, etx - start - 1, StandardCharsets.UTF_8);
        }
        String text = new String(data, start, data.length - start, StandardCharsets.UTF_8);
        int jsonStart = text.indexOf('{');
        int end;
        if (text.startsWith("PJ") || text.startsWith(BaseRenvaNixCommon.S_STX + "PJ")) {
            // head is 1 when STX precedes PJ, so the six length digits sit at head + 5 to head +
            // 10 and the JSON starts at head + 15.
            int head = text.startsWith("PJ") ? 0 : 1;
            // Waits until the full 15-character header has arrived.
            if (text.length() < head + 15) {
                return null;
            }
            int len;
            try {
                // For example, a bare PJ header whose length digits read 000042 gives end = 0 + 15
                // + 42 = 57.
                len = Integer.parseInt(text.substring(head + 5, head + 11));
            } catch (NumberFormatException e) {
                // An unreadable length drops everything received, since the reply cannot be
                // delimited.
                pending.reset();
                return null;
            }
            end = head + 15 + len;
        } else if (jsonStart >= 0) {
            // Bare JSON ends at the brace that closes the first object.
            end = jsonEnd(text, jsonStart);
        } else {
            // A 'P' with no PJ header and no '{' anywhere waits for more bytes without consuming
            // anything.
            return null;
        }
        // end is a char index, so the reply is complete only once that many chars have been
        // decoded.
        if (end < 0 || text.length() < end) {
            return null;
        }
        String reply = text.substring(0, end);
        // The reply's UTF-8 byte length turns the char index back into bytes, so a reply with
        // multi-byte characters consumes its exact byte count; noise before start is dropped along
        // with it.
        consume(data, start + reply.getBytes(StandardCharsets.UTF_8).length);
        return reply;
    }

    /**
     * Keeps only the bytes from upTo onward; everything before that point is discarded.
     */
    private void consume(byte[] data, int upTo) {
        pending.reset();
        pending.write(data, upTo, data.length - upTo);
    }

    /**
     * Index after the JSON object starting at from, -1 while it is incomplete.
     */
    private static int jsonEnd(String text, int from) {
        // Brace depth is counted only outside strings, and a backslash inside a string skips the
        // next char, so an escaped quote does not end the string; for {"a":"}"} the quoted brace
        // is ignored and 9 is returned.
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }
}
