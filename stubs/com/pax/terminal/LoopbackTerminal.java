// Stand-in for a POS terminal on the LAN (the real one can't be had here): a TCP server on
// 127.0.0.1 speaking the SDK's framing, written from the SDK code in this repository (RenvaNix /
// ProcessTCP): each request frame STX body ETX LRC is checked (NAK when the LRC is wrong) and
// ACKed; a request that is not a non-final packet of a multi-packet request is answered with one
// reply frame STX "0" FS body ETX LRC, whose body the responder computes from the request fields
// (split on FS); the terminal then reads the ACK/NAK of its reply (NAK: sent again).
package com.pax.terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopbackTerminal implements AutoCloseable {

    /** Computes the reply fields (command, version, result code, text, ...) from a request's fields; null: no reply. */
    public interface Responder {
        String[] reply(String[] request);
    }

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final Responder responder;
    // how many reply frames are sent with a wrong LRC before a good one
    public volatile int corruptReplies;

    public LoopbackTerminal(Responder responder) throws IOException {
        this.responder = responder;
        this.server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::serve, "loopback-terminal");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    /** The reply any manage command gets: "A" + (request number + 1), version, "000000", "OK", extra fields. */
    public static String[] ok(String[] request, String... extra) {
        String cmd = request[0];
        String replyCmd = String.format("%s%02d", cmd.substring(0, 1), Integer.parseInt(cmd.substring(1)) + 1);
        String[] out = new String[4 + extra.length];
        out[0] = replyCmd;
        out[1] = request.length > 1 ? request[1] : "1.64";
        out[2] = "000000";
        out[3] = "OK";
        System.arraycopy(extra, 0, out, 4, extra.length);
        return out;
    }

    public static byte lrc(byte[] data, int from, int to) {
        byte v = 0;
        for (int i = from; i < to; i++) {
            v ^= data[i];
        }
        return v;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] frame;
                while ((frame = readFrame(in)) != null) {
                    int etx = frame.length - 2;
                    if (lrc(frame, 1, etx + 1) != frame[etx + 1]) {
                        out.write(0x15);
                        out.flush();
                        continue;
                    }
                    out.write(0x06);
                    out.flush();
                    String body = new String(frame, 1, etx - 1, StandardCharsets.UTF_8);
                    requests.add(body);
                    if (body.startsWith("1\u001C")) {
                        continue;
                    }
                    if (body.startsWith("0\u001C")) {
                        body = body.substring(2);
                    }
                    String[] reply = responder.reply(body.split("\u001C", -1));
                    if (reply == null) {
                        continue;
                    }
                    sendReply(in, out, "0\u001C" + String.join("\u001C", reply));
                }
            } catch (IOException e) {
                // connection ended; wait for the next one
            }
        }
    }

    private void sendReply(InputStream in, OutputStream out, String body) throws IOException {
        byte[] data = (body + "\u0003").getBytes(StandardCharsets.UTF_8);
        for (int attempt = 0; attempt < 3; attempt++) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x02);
            frame.write(data, 0, data.length);
            byte l = lrc(data, 0, data.length);
            frame.write(corruptReplies > 0 ? l ^ 0x55 : l);
            if (corruptReplies > 0) {
                corruptReplies--;
            }
            out.write(frame.toByteArray());
            out.flush();
            int answer = in.read();
            if (answer != 0x15) {
                return;
            }
        }
    }

    /** Bytes from STX through the LRC after ETX; null at end of stream. */
    private static byte[] readFrame(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != 0x02);
        buf.write(b);
        while ((b = in.read()) >= 0) {
            buf.write(b);
            if (b == 0x03) {
                int l = in.read();
                if (l < 0) {
                    return null;
                }
                buf.write(l);
                return buf.toByteArray();
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
