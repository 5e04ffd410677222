package com.pax.poslink;

import com.pax.poslink.network.IConnection;
import com.pax.posmodel.internal.BaseRenvaNixCommon;
import com.pax.renvanix.Log;
import com.pax.renvanix.ProcessTransResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Frame exchange on a socket link (TCP or SSL). Each request frame (STX body ETX LRC) is sent and
 * must be answered by ACK (NAK: sent again, at most 3 times). A frame starting STX '1' is a packet
 * of a multi-packet request and gets no reply; any other frame is answered by a reply frame, whose
 * LRC is checked (ACK when good, NAK to have it sent again). A reply starting "STX 1 FS" is
 * followed by more packets, whose fields after command and version are appended.
 */
public class ProcessTCP extends ProcessBase {
    public static final int MAX_RETRY = 3;

    public final IConnection connection;
    public final int timeOut;
    private final byte[] buffer = new byte[1024];
    private int bufferPos;
    private int bufferLen;

    public ProcessTCP(IConnection connection, int timeOut) {
        this.connection = connection;
        this.timeOut = timeOut;
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        clearResponses();
        int ret = connection.connect();
        if (ret != IConnection.CONNECTTED) {
            transResult.Msg = ret == IConnection.IP_FORMAT_ERROR ? "IP FORMAT ERROR" : "CONNECT ERROR";
            return transResult;
        }
        for (String frame : requestsList) {
            if (!sendFrame(frame)) {
                return transResult;
            }
            if (frame.length() > 1 && frame.charAt(0) == BaseRenvaNixCommon.CH_STX && frame.charAt(1) == '1') {
                continue;
            }
            String reply = readReply();
            if (reply == null) {
                return transResult;
            }
            response = reply;
            if (checkNeedAbort(response)) {
                break;
            }
        }
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = "SUCC";
        return transResult;
    }

    /**
     * Sends frame until the terminal ACKs it. A reply that starts without an ACK counts as one.
     */
    public boolean sendFrame(String frame) throws IOException {
        for (int i = 0; i < MAX_RETRY; i++) {
            connection.send(frame);
            long deadline = System.currentTimeMillis() + timeOut;
            while (true) {
                int b = peekByte(deadline);
                if (b < 0) {
                    return fail(b);
                }
                if (b == BaseRenvaNixCommon.CH_STX) {
                    return true;
                }
                bufferPos++;
                if (b == BaseRenvaNixCommon.CH_ACK) {
                    return true;
                }
                if (b == BaseRenvaNixCommon.CH_NAK) {
                    break;
                }
            }
        }
        transResult.Msg = "SEND ERROR";
        return false;
    }

    /**
     * Reads one reply, with its continuation packets; its body without the status flag, or null
     * (transResult says why).
     */
    public String readReply() throws IOException {
        StringBuilder body = new StringBuilder();
        while (true) {
            String packet = null;
            for (int i = 0; i < MAX_RETRY && packet == null; i++) {
                byte[] frame = readFrame();
                if (frame == null) {
                    return null;
                }
                int etx = frame.length - 2;
                connection.getLog().v(Log.convert2Hex(new String(frame, StandardCharsets.UTF_8), Log.RECEIVE));
                if (BaseRenvaNixCommon.lrc(frame, 1, etx) == frame[etx + 1]) {
                    packet = new String(frame, 1, etx - 1, StandardCharsets.UTF_8);
                    connection.send(BaseRenvaNixCommon.S_ACK);
                } else {
                    connection.send(BaseRenvaNixCommon.S_NAK);
                }
            }
            if (packet == null) {
                transResult.Msg = "LRC ERROR";
                return null;
            }
            addResponse(packet);
            boolean more = packet.startsWith("1" + BaseRenvaNixCommon.S_FS);
            packet = ProcessHttp.stripFlag(packet);
            if (body.length() == 0) {
                body.append(packet);
            } else {
                String[] fields = packet.split(BaseRenvaNixCommon.S_FS, 3);
                if (fields.length == 3) {
                    body.append(BaseRenvaNixCommon.S_FS).append(fields[2]);
                }
            }
            if (!more) {
                return body.toString();
            }
        }
    }

    /**
     * Bytes from STX through ETX and the LRC byte; null on timeout, cancel or a closed link.
     */
    public byte[] readFrame() {
        long deadline = System.currentTimeMillis() + timeOut;
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        boolean started = false;
        boolean etx = false;
        while (true) {
            int b = peekByte(deadline);
            if (b < 0) {
                fail(b);
                return null;
            }
            bufferPos++;
            if (!started) {
                if (b != BaseRenvaNixCommon.CH_STX) {
                    continue;
                }
                started = true;
            }
            out.write(b);
            if (etx) {
                return out.toByteArray();
            }
            etx = b == BaseRenvaNixCommon.CH_ETX;
        }
    }

    /**
     * The next received byte (not consumed), -1 on timeout, -2 when the link closed, -3 when
     * cancelled.
     */
    private int peekByte(long deadline) {
        while (bufferPos >= bufferLen) {
            if (cancelFlag != 0) {
                return -3;
            }
            if (System.currentTimeMillis() >= deadline) {
                return -1;
            }
            int n = connection.receive(buffer, 0, buffer.length);
            if (n == -1) {
                return -2;
            }
            bufferPos = 0;
            bufferLen = Math.max(n, 0);
        }
        return buffer[bufferPos] & 0xFF;
    }

    private boolean fail(int reason) {
        if (reason == -1) {
            transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
            transResult.Msg = "RECV TIMEOUT";
        } else if (reason == -3) {
            transResult.Msg = "TRANS CANCELLED";
        } else {
            transResult.Msg = "RECV ERROR";
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        connection.close();
    }
}
