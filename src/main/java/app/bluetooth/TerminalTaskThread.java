/*
 * Runs one background job per thread instance: chunked sending of an extended command, building
 * and sending start-up messages for three kinds of card reader, a card-content request with a
 * coded reply, stopping or writing a TCP socket, or a TCP connect-and-read loop. run() casts
 * target once for the chosen branch and reads and writes that object's fields, so what it shares
 * with other threads lives there, such as the lock in case 0 and the writer and running flag of
 * the connect loop. Callers construct the thread with a target and type and call start().
 */
package app.bluetooth;

import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ListIterator;

import app.apdu.ApduCommand;
import app.bridge.CardMessage;
import app.device.DeviceSession;
import app.syvivia.AbstractTerminal;
import app.syvivia.EntryMode;
import app.syvivia.ReaderSettings;
import app.serializer.DataWriter;
import card.reader.CardReaderDevice;
import card.reader.ReaderCommandThread;
import card.reader.ReaderTransmitThread;
import device.bridge.EmvDeviceBridge;
import app.apdu.ApduFactory;
import tcp.TcpClient;
import tcp.TcpClientListener;
import tlv.TlvNode;
import transport.ConnectionHandler;
import util.ObfuscatedUtils;

/**
 * Runs one task chosen by taskType and casts target to that task's type: 0 ExtendedCommand, 1
 * DeviceSession, 2 EmvDeviceBridge, 3 the datepicker c type, 4 CardReaderDevice, 5 TcpClient, 6
 * DataWriter, and any other value ConnectionHandler. A target of the wrong type throws
 * ClassCastException.
 */
public final class TerminalTaskThread extends Thread {

    /**
     * Picks the branch of run(); set once at construction.
     */
    public final int taskType;
    /**
     * Held by reference, so fields a branch sets on it, such as a socket or writer, are visible to
     * any other code holding the same object.
     */
    public final Object target;

    public TerminalTaskThread(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only one branch runs per instance, and a Thread cannot be started twice, so each job
        // needs a new instance.
        switch (this.taskType) {
            case 0:
                ExtendedCommand extendedCommand = (ExtendedCommand) this.target;

                // Holding this lock for the whole transfer keeps other code synchronizing on the
                // same lock, such as a second transfer on this object, from running between
                // frames.
                synchronized (extendedCommand.lock) {
                    byte[] data = extendedCommand.data;
                    // A null data array counts as empty, so the loop still runs once.
                    int length = data != null ? data.length : 0;
                    int i = 0;
                    int n;

                    // Send the data in chunks of at most 51 bytes
                    while (i < length || length == 0) {

                        // n is what is left, capped at 51. With 120 bytes the chunks are 51 at
                        // offset 0, 51 at offset 51 and 18 at offset 102. With zero length n is 0
                        // and one header-only frame is sent.
                        n = length - i;
                        if (n >= 52) {
                            n = 51;
                        }

                        // An 8-byte header precedes the chunk. Byte 1 holds n + 6, so a full
                        // 51-byte chunk gives 57 in a 59-byte frame.
                        byte[] frame = new byte[n + 8];
                        Arrays.fill(frame, (byte) 0);
                        frame[0] = 73;
                        frame[1] = (byte) (n + 6);

                        // The chunk offset is big-endian. Only its low 16 bits are kept, so
                        // offsets above 65535 wrap.
                        frame[2] = (byte) (i >> 8 & 255);
                        frame[3] = (byte) (i & 255);
                        frame[4] = extendedCommand.address[0];
                        frame[5] = extendedCommand.address[1];

                        // The total data length, big-endian and cut to 16 bits like the offset.
                        frame[6] = (byte) (length >> 8 & 255);
                        frame[7] = (byte) (length & 255);

                        for (int j = 0; j < n; ++j) {
                            frame[j + 8] = extendedCommand.data[i + j];
                        }

                        i += n;

                        // A false result stops the transfer, and the rest of the data is not sent.
                        boolean sent = extendedCommand.sender.sendExtendedCommand(frame);
                        if (!sent) {
                            break;
                        }

                        // Without this break a zero-length transfer would never end, since length
                        // == 0 keeps the loop condition true.
                        if (length == 0) {
                            break;
                        }

                        try {
                            // Waits 20 ms between frames. An interrupt is swallowed, and the next
                            // frame goes out at once.
                            Thread.sleep(20L);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case 1:
                EntryMode msrMode = EntryMode.MSR;
                DeviceSession session = (DeviceSession) this.target;

                // Nothing is sent unless awaitConnected() returns true. The one-second sleep then
                // delays the first message.
                if (session.awaitConnected()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception e) {
                    }

                    ArrayList<EntryMode> history = session.listener.history;
                    // A null history sends nothing. An empty one takes the else branch with no
                    // mode bits set.
                    if (history != null) {
                        // When history is swipe-only and the listener is not active, only a
                        // notification with code 7 is raised and no reader command is sent.
                        if ((history.size() == 1)
                                && (history.get(0) == msrMode)
                                && !session.listener.active) {

                            session.notifyListeners(
                                    7, new CardMessage("READY FOR CARD SWIPE",
                                    2));
                        } else {

                            ReaderSettings settings = session.listener;
                            EntryMode contact = EntryMode.Contact;
                            EntryMode contactless = EntryMode.Contactless;
                            EntryMode msr = EntryMode.MSR;
                            byte[] payload = new byte[19];

                            for (int idx = 0; idx < 19; ++idx) {
                                payload[idx] = 0;
                            }

                            // Payload layout: byte 0 is fixed, byte 1 holds mode bits, byte 2 the
                            // enabled flag, bytes 3-8 the serial, byte 9 is zero, bytes 10-15 hold
                            // the firmware, bytes 16-17 a fixed pair and byte 18 a fixed value.
                            payload[0] = 48;

                            // MSR sets 1, Contact 2 and Contactless 4. Other modes and duplicates
                            // add nothing, so [MSR, Contactless, MSR] gives 5.
                            int modeBits = 0;

                            if (settings.history != null) {
                                ListIterator<EntryMode> iterator = settings.history.listIterator();

                                while (iterator.hasNext()) {
                                    EntryMode mode = iterator.next();
                                    if (mode == msr) {
                                        modeBits = (byte) (modeBits | 1);
                                    } else if (mode == contact) {
                                        modeBits = (byte) (modeBits | 2);
                                    } else if (mode == contactless) {
                                        modeBits = (byte) (modeBits | 4);
                                    }
                                }
                            }

                            payload[1] = (byte) modeBits;
                            // -128 sets the top bit, and it is set only when settings.enabled is
                            // true.
                            payload[2] = !settings.enabled ? (byte) 0 : -128;

                            // Only the first 6 bytes of each encoding are copied. A shorter result
                            // makes arraycopy throw, and nothing here catches it.
                            byte[] encoded = AbstractTerminal
                                    .encodeAmount(12, settings.serialNumber);
                            System.arraycopy(encoded, 0, payload, 3, 6);

                            payload[9] = (byte) 0;

                            encoded = AbstractTerminal
                                    .encodeAmount(12, settings.firmwareVersion);
                            System.arraycopy(encoded, 0, payload, 10, 6);

                            encoded = new byte[]{
                                    8,
                                    64};
                            System.arraycopy(encoded, 0, payload, 16, 2);
                            payload[18] = 2;

                            // This wraps the payload in tlv.ApduCommand, a different type from the
                            // app.apdu.ApduCommand used in case 2.
                            session.sendCommand(new tlv.ApduCommand(7, 0, payload));
                        }
                    }
                }
                break;
            case 2:
                EmvDeviceBridge bridge = (EmvDeviceBridge) this.target;

                // Uses the same connect-then-wait pattern as case 1, but with a 100 ms pause.
                if (bridge.awaitConnected()) {
                    try {
                        Thread.sleep(100L);
                    } catch (Exception e) {
                    }

                    ReaderSettings settings = bridge.listener;
                    EntryMode barcode = EntryMode.Barcode;
                    EntryMode encryptedBarcode = EntryMode.BarcodeEncrypted;
                    EntryMode contact = EntryMode.Contact;
                    EntryMode contactless = EntryMode.Contactless;
                    EntryMode appleVas = EntryMode.AppleVAS;
                    EntryMode googleVAS = EntryMode.GoogleVAS;
                    EntryMode msr = EntryMode.MSR;
                    EntryMode nfc = EntryMode.NFC;
                    EntryMode manual = EntryMode.ManualEntry;

                    byte idle = settings.timeoutSeconds;
                    // readerMode, contactMode and flags stay 0 when history is null or contains
                    // ManualEntry.
                    int readerMode = 0;
                    int contactMode = 0;

                    byte flags = 0;
                    byte[] barcodeOptions = null;
                    byte[] manualOptions = null;

                    // Byte 1 collects settings flags. Byte 0 collects the VAS options set further
                    // down.
                    byte[] uataPayload = new byte[2];
                    uataPayload[0] = 0;
                    uataPayload[1] = 0;

                    if (settings.enabled) {
                        uataPayload[1] = (byte) (uataPayload[1] | 0x01);
                    }
                    // Bit 0x02 is always set. With enabled and verbose also true, byte 1 becomes
                    // 0x0B.
                    uataPayload[1] = (byte) (uataPayload[1] | 0x02);

                    if (settings.encrypted) {
                        uataPayload[1] = (byte) (uataPayload[1] | 0x04);
                    }
                    if (settings.verbose) {
                        uataPayload[1] = (byte) (uataPayload[1] | 0x08);
                    }

                    ArrayList<EntryMode> entryModes;
                    if ((entryModes = settings.history) != null) {

                        // ManualEntry overrides the other modes: no barcode, reader, contact or
                        // contactless values are set, but the VAS block below still runs.
                        if (entryModes.contains(manual)) {
                            // Manual Entry Mode
                            manualOptions = new byte[3];
                            manualOptions[0] = 0;
                            manualOptions[1] = 0;
                            manualOptions[2] = 0;

                            readerMode = 0;
                        } else {

                            // When both barcode modes are listed, the encrypted option wins.
                            if (entryModes.contains(encryptedBarcode)) {
                                // Barcode check
                                barcodeOptions = new byte[2];
                                barcodeOptions[0] = 1;
                                barcodeOptions[1] = 1;
                            } else if (entryModes.contains(barcode)) {
                                barcodeOptions = new byte[2];
                                barcodeOptions[0] = 1;
                                barcodeOptions[1] = 0;
                            }

                            // With MSR listed, readerMode is 1 when settings.active is true and
                            // -128 (the top bit) when it is false. Without MSR it is 0.
                            if (settings.active) {
                                if (entryModes.contains(msr)) {
                                    readerMode = 1;
                                } else {
                                    readerMode = 0;
                                }
                            } else {
                                if (entryModes.contains(msr)) {
                                    readerMode = -128;
                                } else {
                                    readerMode = 0;
                                }
                            }

                            if (entryModes.contains(contact)) {
                                contactMode = 1;
                            }

                            flags = 0;
                            // Bit 1 of flags covers contactless and either VAS mode, and bit 2
                            // covers NFC. NFC alone gives 2, and NFC with contactless gives 3.
                            if ((entryModes.contains(contactless))
                                    || (entryModes.contains(appleVas))
                                    || (entryModes.contains(googleVAS))) {
                                flags = (byte) 1;
                            }

                            if (entryModes.contains(nfc)) {
                                flags = (byte) (flags | 0x02);
                            }
                        }

                        // Apple / Google VAS options
                        if ((entryModes.contains(appleVas))
                                || (entryModes.contains(googleVAS))) {

                            // A retryCount of 1 to 5 is stored as-is in the low bits. Any other
                            // count gives 4 when Contactless is listed, and 0 otherwise.
                            if (settings.retryCount == 1) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x01);
                            } else if (settings.retryCount == 2) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x02);
                            } else if (settings.retryCount == 3) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x03);
                            } else if (settings.retryCount == 4) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x04);
                            } else if (settings.retryCount == 5) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x05);
                            } else if (entryModes.contains(contactless)) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x04);
                            }

                            // Apple VAS
                            if (entryModes.contains(appleVas)) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x10);
                            }

                            // Google VAS
                            if (entryModes.contains(googleVAS)) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x20);
                            }

                            // maxRetries 2 sets the top bit and 1 clears it. Example: retryCount
                            // 3, Apple VAS only and maxRetries 2 give 0x03 | 0x10 | 0x80 = 0x93.
                            if (settings.maxRetries == 2) {
                                uataPayload[0] = (byte) (uataPayload[0] | 0x80);
                            } else if (settings.maxRetries == 1) {
                                uataPayload[0] = (byte) (uataPayload[0] & 0x7f);
                            }
                        }
                    }

                    // Tags are passed as signed bytes. This container holds a zero-valued child,
                    // the encoded serial and firmware under the two-byte tags below, and rawData
                    // when present. It is then encoded and sent as a plain value, not as a child
                    // node.
                    TlvNode objA5 = new TlvNode((byte) -92);
                    objA5.addChild(new TlvNode((byte) -100, (byte) 0));

                    byte[] TAG_9F02 = ObfuscatedUtils.hexToBytes("9F02");
                    byte[] k9f02 = AbstractTerminal.encodeAmount(12, settings.serialNumber);
                    objA5.addChild(new TlvNode(TAG_9F02, k9f02));

                    byte[] TAG_9F03 = ObfuscatedUtils.hexToBytes("9F03");
                    byte[] k9f03 = AbstractTerminal.encodeAmount(12, settings.firmwareVersion);
                    objA5.addChild(new TlvNode(TAG_9F03, k9f03));

                    if (settings.rawData != null) {
                        byte[] TAG_5F2A = ObfuscatedUtils.hexToBytes("5F2A");
                        objA5.addChild(new TlvNode(TAG_5F2A, settings.rawData));
                    }

                    byte[] dataA5 = objA5.encode();

                    byte[] outEmvData = null;
                    // settings.message must not be null, because isEmpty() is called on it. An
                    // empty message leaves out the extra container.
                    if (!settings.message.isEmpty()) {
                        outEmvData = AbstractTerminal.encodeAmount(12, settings.message);
                    }

                    // The message is created by ApduFactory from this id, then filled with the
                    // timeout byte, the reader options node, the optional message container and
                    // two byte values set by tag.
                    ApduCommand info = ApduFactory.create("1001");
                    info.setByteValue((byte) -126, idle);

                    TlvNode objA3 = new TlvNode((byte) -93);
                    objA3.addChild(new TlvNode((byte) -127, (byte) readerMode));
                    objA3.addChild(new TlvNode((byte) -126, (byte) contactMode));
                    objA3.addChild(new TlvNode((byte) -125, flags));

                    // The manual and barcode option children are added only when the branches
                    // above created them.
                    if (manualOptions != null) {
                        objA3.addChild(new TlvNode((byte) -124, manualOptions));
                    }

                    if (barcodeOptions != null) {
                        objA3.addChild(new TlvNode((byte) -123, barcodeOptions));
                    }

                    info.addChild(objA3);

                    if (outEmvData != null) {
                        TlvNode emvData = new TlvNode((byte) -92);
                        // The encoded message is added only when it is exactly 6 bytes long.
                        // Otherwise the container is still appended, but empty.
                        if (outEmvData.length == 6) {
                            emvData.addChild(new TlvNode((byte) -126, outEmvData));
                        }
                        info.addChild(emvData);
                    }

                    info.setValue((byte) -124, uataPayload);
                    info.setValue((byte) -122, dataA5);

                    // Nothing in this branch catches exceptions, so a failure while building or
                    // sending ends the thread with that exception.
                    bridge.sendMessage(info);
                }
                break;
            case 3:
                // Gives this worker thread a Looper, which Android requires before code on the
                // thread can create a Handler without passing one. prepare() may be called only
                // once per thread.
                Looper.prepare();

                com.google.android.material.datepicker.c target2 =
                        (com.google.android.material.datepicker.c) this.target;
                // f must hold a byte array. Any other value throws ClassCastException outside a
                // try.
                byte[] requestData = (byte[]) target2.f;

                // If the data is null or under 4 bytes, no request is made. Code 4 with an empty
                // array goes to e when it holds an EmvDeviceBridge.
                if (requestData == null || requestData.length < 4) {
                    try {
                        // A cast failure here is swallowed by the empty catch, and then no reply
                        // is delivered.
                        EmvDeviceBridge replyTarget = (EmvDeviceBridge) target2.e;

                        if (replyTarget != null) {
                            replyTarget.handleTaggedReply(4, new byte[0]);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }

                try {
                    // l is called with 2 before the request, and with 10 only after a complete
                    // reply.
                    target2.l(2);

                    byte[] payload = (byte[]) target2.f;

                    // The request carries f's bytes under tag -127 and is passed to j. The
                    // returned command is read as the reply, and a null return counts as failure.
                    ApduCommand command = ApduFactory.create("D821");
                    command.setValue((byte) -127, payload);

                    command = target2.j(command);

                    if (command != null) {
                        ObfuscatedUtils.bytesToHex(command.getTagValue("81"));

                        // A reply is complete only when A2 exists and has children 81, 82 and 83.
                        // A missing child makes encode() throw a NullPointerException, which the
                        // catch below handles. The encoded bytes are not kept.
                        TlvNode cardContent = command.findByTagString("A2");
                        if (cardContent != null) {
                            cardContent.findByTagString("81").encode();
                            cardContent.findByTagString("82").encode();
                            cardContent.findByTagString("83").encode();

                            target2.l(10);
                            // Success leaves the switch here and skips the failure reply.
                            break;
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // Reached after any exception, a null reply or a reply without A2. Code 3 with
                    // an empty array goes to e.
                    EmvDeviceBridge replyTarget = (EmvDeviceBridge) target2.e;

                    if (replyTarget != null) {
                        replyTarget.handleTaggedReply(3, new byte[0]);
                    }
                } catch (Exception e) {
                }
                break;
            case 4:
                EntryMode msrEntryMode = EntryMode.MSR;
                CardReaderDevice physicalDevice = (CardReaderDevice) this.target;

                // Unlike cases 1 and 2, there is no pause after the connection check.
                if (physicalDevice.awaitConnected()) {

                    ArrayList<EntryMode> history = physicalDevice.listener.history;

                    if (history != null) {

                        // When history is swipe-only and the listener is not active, one
                        // CardMessage is sent, and only if the driver settings' active flag is
                        // set.
                        if ((history.size() == 1) && (history.get(0) == msrEntryMode) && !physicalDevice.listener.active) {

                            boolean driverActive = physicalDevice.getDriver().getSettings().active;
                            if (driverActive) {
                                String message = "5801".concat("01");

                                physicalDevice.getStatus().sendMessage(new CardMessage(message, 2));
                            }
                        } else {

                            ReaderSettings readerSettings = physicalDevice.listener;
                            EntryMode contactless = EntryMode.Contactless;
                            EntryMode contact = EntryMode.Contact;
                            String fullMessage;

                            byte mask = 0;
                            boolean active;

                            // When ksn is false, a clock message goes first. It has the fixed
                            // prefix, then month (Calendar months start at 0, hence + 1), day,
                            // hour (0-23), minute, second, a literal 00 and the year minus 2008,
                            // each as two lowercase hex digits. Eight zeros follow. A month index
                            // of 9 gives 0a.
                            if (physicalDevice.getDriver().getSettings().ksn == false) {
                                String message = "49220000030C001C0000000000000000000000000000000000";
                                Calendar now = Calendar.getInstance();
                                message = message
                                        + String.format(
                                        "%1$02x%2$02x%3$02x%4$02x%5$02x00%6$02x",
                                        now.get(2) + 1,
                                        now.get(5),
                                        now.get(11),
                                        now.get(12),
                                        now.get(13),
                                        now.get(1) - 2008);
                                fullMessage = message.concat("00000000");

                                CardMessage ksn = new CardMessage(fullMessage, 2);
                                physicalDevice.getStatus().sendMessage(ksn);
                            }
                            // Uses the same mode bits as case 1, except that Contactless sets 4
                            // only when the driver settings are enabled.
                            if (readerSettings.history != null) {
                                ListIterator<EntryMode> iterator = readerSettings.history.listIterator();

                                while (iterator.hasNext()) {
                                    EntryMode mode = iterator.next();
                                    if (mode == msrEntryMode) {
                                        mask = (byte) (mask | 1);
                                    } else if (mode == contact) {
                                        mask = (byte) (mask | 2);
                                    } else if (mode == contactless) {
                                        if (physicalDevice.getDriver().getSettings().enabled) {
                                            mask = (byte) (mask | 4);
                                        }
                                    }
                                }
                            }

                            active = readerSettings.enabled;
                            byte[] sn = AbstractTerminal.encodeAmount(12, readerSettings.serialNumber);
                            byte[] fw = AbstractTerminal.encodeAmount(12, readerSettings.firmwareVersion);

                            byte[] emptyData = {8, 64};

                            // OEM drivers do not use the mask. Contactless only logs, and Contact
                            // sets cardPending and starts ReaderCommandThread. Other drivers get
                            // one ReaderTransmitThread carrying the mask.
                            if (physicalDevice.driver.isOem()) {
                                if (readerSettings.history.contains(contactless)) {
                                    Log.i("c", "c".concat(" startOEMTransaction: "));
                                }
                                if (readerSettings.history.contains(contact)) {
                                    // cardPending is set before the thread starts, so it is
                                    // already true when ReaderCommandThread runs.
                                    physicalDevice.cardPending = true;
                                    new ReaderCommandThread(physicalDevice, active, sn, fw, emptyData).start();
                                }
                            } else {
                                new ReaderTransmitThread(physicalDevice, mask, active, sn, fw, emptyData).start();
                            }
                        }
                    }
                }
                break;
            case 5:
                TcpClient client = (TcpClient) this.target;
                try {
                    // client.socket must hold a Socket. shutdownInput() makes later reads on it
                    // return end of stream without closing it.
                    Socket socket = (Socket) client.socket;
                    socket.shutdownInput();
                } catch (Exception exception) {
                    // Any failure lands here, including a null or non-Socket value. The exception
                    // goes to s_2.n, the socket reference is dropped, and the listener, if set,
                    // gets error 2.
                    com.google.android.gms.internal.clearcut.s_2.n(exception,
                            new StringBuilder("MTTCPSocket stopClient Exception"), "n");
                    client.socket = null;
                    TcpClientListener listener = (TcpClientListener) client.listener;
                    if (listener != null) {
                        listener.notifyError(2);
                    }
                }
                break;
            case 6:
                DataWriter writer = (DataWriter) this.target;
                try {
                    // The outgoing bytes are logged as Base64 before the write. A null array
                    // throws here and, like a failed write or flush, goes to the catch.
                    Log.i("k", "Write: ".concat(java.util.Base64.getEncoder().encodeToString((byte[]) writer.outgoing)));
                    ((OutputStream) writer.output).write((byte[]) writer.outgoing);
                    ((OutputStream) writer.output).flush();
                } catch (Exception exception) {
                    // Failures are only passed to s_2.n, and nothing is reported back to the
                    // caller.
                    com.google.android.gms.internal.clearcut.s_2.n(exception,
                            new StringBuilder("MTTCPClient sendData Exception"), "k");
                }
                break;
            default: {
                DataWriter dataWriter;
                Socket socket;
                ConnectionHandler connectionHandler = (ConnectionHandler) this.target;
                String host = connectionHandler.host;
                ConnectionHandler parent = connectionHandler.parent;

                // The new writer is attached to the handler before connecting, so other code
                // holding the handler can reach it during the connection.
                dataWriter = new DataWriter();
                dataWriter.socket = null;
                dataWriter.outgoing = null;
                dataWriter.owner = parent;
                connectionHandler.writer = dataWriter;
                // If running is cleared before the connection is made, the read loop is skipped
                // and the socket is closed at once.
                dataWriter.running = true;

                // A failed host lookup, or close() throwing, still reports the disconnected state.
                try {
                    InetAddress inetAddress = InetAddress.getByName(host);
                    Log.i("k", "Connecting...");

                    // The port is fixed at 5000. connect() waits up to 15000 ms and throws on
                    // timeout, and the inner catch swallows that before the finally block closes
                    // the socket.
                    InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, 5000);
                    socket = new Socket();
                    dataWriter.socket = socket;

                    try {
                        socket.connect(inetSocketAddress, 15000);

                        dataWriter.output = ((Socket) dataWriter.socket).getOutputStream();
                        dataWriter.input = ((Socket) dataWriter.socket).getInputStream();

                        byte[] buffer;

                        Log.i("k", "Connected");

                        if (parent != null) {
                            // State 3 is reported only after both streams are open. State 1
                            // follows on each exit below.
                            parent.setState(3);
                        }
                        buffer = new byte[1024];

                        // running is checked only between reads, so clearing it takes effect once
                        // the current read returns.
                        while (dataWriter.running) {
                            Arrays.fill(buffer, (byte) 0);

                            // Each read returns at most 1024 bytes. A result of zero is skipped;
                            // the loop ends at end of stream, when running is cleared or when a
                            // read throws.
                            int nBytesRead = ((InputStream) dataWriter.input).read(buffer, 0, 1024);
                            if (nBytesRead < 0)
                                break;
                            if (nBytesRead == 0)
                                continue;

                            // Only the bytes actually read are passed on, so a 300-byte read hands
                            // a 300-byte copy to onData, and the shared buffer can be cleared for
                            // the next read.
                            byte[] received = Arrays.copyOfRange(buffer, 0, nBytesRead);
                            Log.i("k", "Received: " + java.util.Base64.getEncoder().encodeToString(received));
                            if (parent != null) {
                                parent.onData(received);
                            }
                        }
                        Log.i("k", "Stopping Reading Data");
                    } catch (Exception exception) {

                    } finally {
                        // The socket is closed on a normal end and after any connect or read
                        // error.
                        Log.i("k", "Closing socket...");
                        ((Socket) dataWriter.socket).close();
                        dataWriter.socket = null;
                    }

                    if (parent != null) {
                        Log.i("k", "Sending Disconnected State");
                        parent.setState(1);
                    }
                } catch (Exception exception) {
                    // running is cleared so the writer no longer reads as active after a failed
                    // lookup or close.
                    dataWriter.running = false;
                    if (parent != null) {
                        parent.setState(1);
                    }
                }
            }
            break;
        }
    }
}
