package com.pax.renvanix.proxy;

/**
 * The POS side of a proxy link: the terminal listens here for messages from a POS. Messages are
 * framed STX body ETX LRC.
 */
public interface ProxyPosConnection {
    void close();

    /** Sends req, then reads one message into resp (see RecvHandler for the codes). */
    int exchange(String req, StringBuffer resp);

    int open();

    /** Reads one message into resp within timeout ms (see RecvHandler). */
    int recvData(StringBuffer resp, int timeout);

    int writeData(String req, int timeout);

    /** Where RecvHandler reads bytes from. */
    interface RecvSource {
        /** Up to len bytes into buf within timeout ms: the count (0 when nothing came), or negative when the link failed. */
        int read(byte[] buf, int len, int timeout);
    }

    /** Reads one framed message. */
    final class RecvHandler {
        private RecvHandler() {
        }

        /**
         * Skips bytes until STX, then appends everything after it up to and including ETX to resp;
         * the byte after ETX must be the LRC (XOR of the bytes after STX through ETX). Returns the
         * number of characters appended, -1 when the link fails, -2 on timeout, -3 on a wrong LRC.
         * Bytes are read as UTF-8.
         */
        public static int doRecv(StringBuffer resp, int timeout, RecvSource source) {
            long deadline = timeout == Integer.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] one = new byte[1];
            boolean started = false;
            boolean ended = false;
            byte lrc = 0;
            while (true) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return -2;
                }
                int n = source.read(one, 1, (int) Math.min(left, 1000));
                if (n < 0) {
                    return -1;
                }
                if (n == 0) {
                    continue;
                }
                byte b = one[0];
                if (!started) {
                    started = b == 0x02;
                } else if (ended) {
                    if (b != lrc) {
                        return -3;
                    }
                    String text = new String(body.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                    resp.append(text);
                    return text.length();
                } else {
                    body.write(b);
                    lrc ^= b;
                    ended = b == 0x03;
                }
            }
        }
    }
}
