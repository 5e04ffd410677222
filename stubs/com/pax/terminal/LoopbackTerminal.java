// Stand-in for a POS terminal on the LAN (the real one can't be had here): a TCP server on
// 127.0.0.1 speaking the SDK's framing, written from the SDK code in this repository (RenvaNix /
// ProcessTCP): each request frame STX body ETX LRC is checked (NAK when the LRC is wrong) and
// ACKed; a request that is not a non-final packet of a multi-packet request is answered with one
// reply frame STX "0" FS body ETX LRC, whose body the responder computes from the request fields
// (split on FS); the terminal then reads the ACK/NAK of its reply (NAK: sent again). The start
// (start()) runs one on the port of the setting terminal.port with Payments, which computes its
// answers to payments and batch closes from the requests it got.
package com.pax.terminal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        this(responder, 0);
    }

    public LoopbackTerminal(Responder responder, int port) throws IOException {
        this.responder = responder;
        this.server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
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

    /** The start's terminal: Payments on 127.0.0.1 at the port of the setting terminal.port (default 9001). */
    public static void start() {
        try {
            LoopbackTerminal t = new LoopbackTerminal(new Payments(), Integer.getInteger("terminal.port", 9001));
            System.out.println("terminal on " + t.getHost() + ":" + t.getPort());
        } catch (IOException e) {
            System.out.println("terminal not started: " + e);
        }
    }

    /**
     * A terminal that approves: a sale for the amount asked with a new reference number; a refund or void of a
     * reference it approved (a void takes the original out of the batch), refusing an unknown one; a batch close
     * answers the counts and net totals per tender (credit, debit, EBT, gift, loyalty, cash, check) of what it
     * approved since the last close. A card tender's card is the request's account, else the setting terminal.card,
     * sent back masked as terminals do.
     */
    public static final class Payments implements Responder {
        private final Map<String, long[]> approved = new HashMap<>(); // reference -> {tender row, signed cents}
        private final List<long[]> batch = new ArrayList<>();
        private int lastRef;
        private int batchNum = 1;

        @Override
        public synchronized String[] reply(String[] req) {
            String cmd = req[0];
            String[] out = ok(req);
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            if (cmd.equals("B00")) {
                long[] counts = new long[7];
                long[] totals = new long[7];
                for (long[] t : batch) {
                    counts[(int) t[0]]++;
                    totals[(int) t[0]] += t[1];
                }
                batch.clear();
                return new String[]{out[0], out[1], out[2], out[3], "00\u001fCLOSED\u001f" + batchNum++,
                        join(counts), join(totals), now};
            }
            int num = Integer.parseInt(cmd.substring(1));
            int type = cmd.startsWith("T") ? Integer.parseInt(req[2]) : 0;
            boolean isVoid = type >= 16 && type <= 22;
            String amount = req[3].split("\u001f")[0];
            long cents = amount.isEmpty() ? 0 : Long.parseLong(amount);
            // T00-T08 carry the tender block (the account) before the original block; T10, T14, T16 have no
            // tender block, T18 no original block
            boolean tender = num <= 8;
            int origAt = tender || num == 12 ? 5 : 4;
            String origRef = origAt >= req.length ? ""
                    : (req[origAt] + "\u001f\u001f\u001f\u001f").split("\u001f", -1)[3];
            long[] entry = new long[]{num / 2, type == 2 ? -cents : cents};
            if (type != 1 && type != 2 && !isVoid) {
                return new String[]{out[0], out[1], "100001", "NOT SUPPORTED"};
            } else if (type != 1 && !approved.containsKey(origRef)) {
                return new String[]{out[0], out[1], "100001", "UNKNOWN REFERENCE"};
            } else if (isVoid) {
                entry = approved.remove(origRef);
                batch.remove(entry);
                cents = Math.abs(entry[1]);
            }
            String ref = String.format("%06d", ++lastRef);
            if (!isVoid) {
                approved.put(ref, entry);
                if (num < 14) {
                    batch.add(entry);
                }
            }
            String account = tender ? req[4].split("\u001f")[0] : "";
            String card = !tender || !account.isEmpty() ? account
                    : System.getProperty("terminal.card", "4111111111111111");
            return new String[]{out[0], out[1], out[2], "APPROVED", "00\u001fAPPROVED\u001fA" + ref + "\u001f" + ref,
                    cents + "\u001f" + cents, card.replaceAll(".(?=.{4})", "*"), now};
        }

        private static String join(long[] values) {
            StringBuilder sb = new StringBuilder();
            for (long v : values) {
                sb.append(sb.length() > 0 ? "\u001f" : "").append(v);
            }
            return sb.toString();
        }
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
