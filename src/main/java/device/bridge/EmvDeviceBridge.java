/*
 * Translates between a card reader and the terminal framework: raw frames from the device become
 * listener events, and commands go back to it. onDeviceEvent receives connection changes, data and
 * bonding failures; data reaches parseDeviceMessage, which splits off a two-byte header and
 * branches on the frame status, the two instruction bytes and the four bytes of tag 82 to choose
 * an event code or to pass a tag's bytes to s_2.t with a numeric code. Outbound frames leave
 * through sendMessage, using the connection held by the lazily built config. initialize must run
 * first, since getOrCreateConfig captures what it stores.
 */
package device.bridge;

import app.apdu.ApduCommand;
import app.apdu.ApduFactory;
import app.bluetooth.ConnectThread;
import app.bluetooth.RenvaNixHelper;
import app.bluetooth.TerminalTaskThread;
import app.bridge.CardMessage;
import app.bridge.TypedBridge;
import app.device.DeviceTask;
import app.device.SessionOptions;
import app.einvoice.Controller;
import app.parcel.ParcelReader;
import app.tasks.MultiTaskHandler;
import app.syvivia.AbstractTerminal;
import app.syvivia.Capabilities;
import app.syvivia.EntryMode;
import app.syvivia.ReaderSettings;
import app.syvivia.ResponseCode;
import app.syvivia.SyviViaBridge;
import app.websocket.AbstractConnection;
import app.websocket.ConnectionState;
import enums.EnumOrdinals;
import tlv.TlvNode;
import util.ObfuscatedUtils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.clearcut.s_2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link AbstractTerminal} implementation that parses the messages received
 * from the device and hands the reader operations to worker threads.
 */
public final class EmvDeviceBridge extends AbstractTerminal {


    /**
     * Built lazily by getOrCreateConfig. Its state field holds the connection that sendMessage
     * writes to, and its extra string is the message reported for connection ordinal 2.
     * startTransaction, startEntry, cancelTransaction and handleResponse start no worker while
     * this is still null.
     */
    public MultiTaskHandler config;
    /**
     * Cached result of getConnection, cleared on connection ordinals 0 and 2.
     */
    public SessionOptions capabilities;
    /**
     * Holds the last non-null settings passed to applySettings, stored before the worker thread is
     * started.
     */
    public ReaderSettings listener;
    /**
     * Maps six hex digits of a response status (its last three bytes) to a readable description.
     * It is filled in initialize and read in parseDeviceMessage, so it stays null until initialize
     * has run.
     */
    public HashMap responseMessages;

    /**
     * Digs the DF79 element out of a notification payload. It parses the payload with
     * Controller.parse, takes the value of tag 84, reads that as a list of TLV nodes and returns
     * what encode gives for the DF79 node. It returns null when the parse fails, when tag 84 is
     * absent or when no DF79 node is found; callers pass that null on unchanged to s_2.t with code
     * 24.
     */
    public static byte[] extractPayload(byte[] payloadObj)
    {
        byte[] result=null;
        ApduCommand subApdu = Controller.parse(payloadObj);
        if (subApdu != null) {
            byte[] tlv84 = subApdu.getTagValue("84");
            if (tlv84 != null) {

                ArrayList nodes = ObfuscatedUtils.parseTlvList(tlv84);
                TlvNode nodeDF79 = ObfuscatedUtils.findTlvNode("DF79", nodes);
                if (nodeDF79 != null) {
                    result = nodeDF79.encode();

                }
            }
        }
        return result;
    }

    /*
     * Handles the device callbacks: 0 = connection state changed,
     * 1 = data received, 2 = bonding failure.
     */
    public final void onDeviceEvent(int eventType, Object data) {
        // Starts at 4, the value reported for connection ordinal 2, which is the only ordinal
        // branch that leaves it unchanged.
        int connectionState = 4;
        String message = null;
        Exception error;
        // Event 0 carries a ConnectionState, event 1 a byte array and event 2 nothing. A data
        // object of another type makes the cast throw, which ends in the stack trace printed at
        // the bottom.
        if (eventType == 0) {
            try {
                Log.i("c", "OnDeviceConnectionStateChanged");
                // Maps the state ordinal to the code given to updateState: 0 gives 2, 1 gives 3, 2
                // gives 4 plus the config's extra text, 3 gives 5, 4 gives 6, and anything else
                // gives 1.
                int ordinal = ((ConnectionState) data).ordinal();
                if (ordinal == 0) {
                    // Ordinals 0 and 2 drop the cached capabilities, so the next getConnection
                    // call asks the device again.
                    capabilities = null;
                    connectionState = 2;
                } else if (ordinal == 1) {
                    connectionState = 3;
                } else if (ordinal == 2) {
                    capabilities = null;
                    // Reads config.extra, which getOrCreateConfig sets to an empty string. If
                    // config was never built, this throws and only the stack trace is printed.
                    message = (String) config.extra;
                } else if (ordinal == 3) {
                    connectionState = 5;
                } else if (ordinal == 4) {
                    connectionState = 6;
                } else {
                    connectionState = 1;
                }
                // updateState is called once per connection event with the mapped code; message
                // stays null except for ordinal 2.
                updateState(connectionState, message);
                // Returning here skips the shared printStackTrace at the end, which is reached
                // only when one of the three branches threw.
                return;
            } catch (Exception ex) {
                error = ex;
            }
        } else if (eventType == 1) {
            try {
                Log.i("c", "OnDeviceDataReceived");
                Log.i("c", "DataReceived=" + ObfuscatedUtils.bytesToHex((byte[]) data));
                // All reader output enters parseDeviceMessage through this call, on the caller's
                // thread.
                parseDeviceMessage((byte[]) data);
                return;
            } catch (Exception ex) {
                error = ex;
            }
        } else {
            // Event types other than 0, 1 and 2 are ignored without logging.
            if (eventType != 2) {
                return;
            }
            try {
                Log.i("c", "OnDeviceBondingFailure");
                Log.i("c", "Send DeviceBondingFailure");
                // A bonding failure is reported through sendDeviceReset with code 4 and no text.
                sendDeviceReset(4, null);
                return;
            } catch (Exception ex) {
                error = ex;
            }
        }
        // error is assigned on every path that reaches here, since each branch that succeeds
        // returns first.
        error.printStackTrace();
    }

    /*
     * Parse the incoming response to determine the type of data received,
     * and act on the data accordingly.
     */
    public final void parseDeviceMessage(byte[] result) {

        // The hex is computed up front because the listener events for all three frame kinds carry
        // the whole raw frame as text.
        String resultHex = ObfuscatedUtils.bytesToHex(result);

        ApduCommand apdu = null;

        // A usable frame needs the two header bytes plus at least one body byte. Null, shorter or
        // header-only frames (payloadLen 0) leave apdu null, and the method then does nothing.
        if (result == null || result.length < 2) {
            apdu = null;
        } else {
            // For a five-byte frame, the header gets bytes 0 and 1 and the body gets the remaining
            // three.
            byte[] header = new byte[] {result[0], result[1]};
            byte[] body = null;
            int payloadLen = result.length - 2;
            if (payloadLen > 0) {
                body = new byte[payloadLen];
                System.arraycopy(result, 2, body, 0, payloadLen);
                apdu = new ApduCommand(header, body);
            }
        }

        if(apdu != null) {

            // The getStatus values -126, -125 and -124 equal the signed bytes 0x82, 0x83 and 0x84.
            // Each of the three frame kinds is announced to listeners (events 2, 4 and 15) before
            // its own handling; any other status is dropped.
            if (apdu.getStatus() == -126)
            {
                notifyListeners(2, new CardMessage(resultHex, 2));

                Log.i("c","processResponse");

                // The two instruction bytes name the command this frame answers. They label the
                // operation-status text and select the follow-up branches below: 10 11, 11 00, 11
                // 01 and 11 02.
                byte[] requestId = apdu.getInstruction();

                Log.i("c","requestID=" + ObfuscatedUtils.bytesToHex(requestId));

                byte[] status = null;
                // Tag 82 holds the response status. Its byte 0 is the result class switched on
                // below, and the remaining bytes form the description lookup key.
                TlvNode nodeXXXX = apdu.findTlv("82");
                if (nodeXXXX != null)
                {
                    status = nodeXXXX.encode();
                }

                // A status shorter than four bytes produces no operation-status events, but the
                // command-specific branches below still run.
                if (status != null && status.length >= 4) {

                    byte responseStatus = status[0];
                    String statusHex = ObfuscatedUtils.bytesToHex(status);
                    // Dropping the first two hex digits removes the result byte. For example,
                    // status 80 02 01 01 gives hex 80020101 and key 020101, which maps to 'Generic
                    // Failure'. Only a four-byte status yields the six-digit keys the map holds.
                    String lookupKey = statusHex.substring(2);
                    // On a match, statusHex and the ' : ' separator go to startBuilderPair, and
                    // the description is appended to the builder it returns. Otherwise statusHex
                    // stays plain hex.
                    if (responseMessages.containsKey(lookupKey))
                        statusHex = RenvaNixHelper.startBuilderPair(statusHex, " : ").append((String) responseMessages.get(lookupKey)).toString();

                    String commandHex = ObfuscatedUtils.bytesToHex(requestId);
                    // Result bytes 0x41, 0x81 and 0x40 each send two events in order; for example,
                    // 0x41 sends 'Operation Started' and then 'Operation Warning'. Bytes not
                    // listed send none. Because responseStatus is a signed byte, the (byte) casts
                    // are needed for 0x80 and above to match.
                    switch (responseStatus) {
                        case (byte) 0x00:
                            sendOperationStatus(commandHex, 5, "Operation Done", statusHex);
                            break;
                        case (byte) 0x01:
                            sendOperationStatus(commandHex, 2, "Operation Started", statusHex);
                            break;
                        case (byte) 0x41:
                            sendOperationStatus(commandHex, 2, "Operation Started", statusHex);
                            sendOperationStatus(commandHex, 3, "Operation Warning", statusHex);
                            break;
                        case (byte) 0x81:
                            sendOperationStatus(commandHex, 2, "Operation Running", statusHex);
                            sendOperationStatus(commandHex, 4, "Operation Failed", statusHex);
                            break;
                        case (byte) 0x40:
                            sendOperationStatus(commandHex, 3, "Operation Warning", statusHex);
                            sendOperationStatus(commandHex, 5, "Operation Done", statusHex);
                            break;
                        case (byte) 0x80:
                            sendOperationStatus(commandHex, 4, "Operation Failed", statusHex);
                            break;
                        default:
                            break;
                    }
                }

                // requestId must hold at least two bytes, since both are read without a length
                // check.
                byte commandClass = requestId[0];

                // The reply to command 10 11 carries a nested message in tag 84, whose tag 81
                // picks the follow-up.
                if(commandClass==(byte)0x10 && requestId[1]==(byte)0x11)
                {
                    byte[] tlv = null;

                    nodeXXXX = apdu.findTlv("84");
                    if (nodeXXXX != null)
                    {
                        tlv = nodeXXXX.encode();
                    }

                    Log.i("c","GetResponsePayload");

                    ApduCommand subApdu = Controller.decode(tlv);
                    if (subApdu != null)
                    {
                        byte[] tlv81 = subApdu.getTagData("81");
                        // A missing or empty tag 81 leaves errorInfo at 0, which matches neither
                        // case, so nothing is sent.
                        byte errorInfo = 0;
                        if (tlv81 != null && tlv81.length>0)
                        {
                            errorInfo = tlv81[0];
                        }

                        byte[] tlv82 = null;
                        nodeXXXX = subApdu.findTlv("82");
                        if (nodeXXXX != null)
                        {
                            tlv82 = nodeXXXX.encode();
                        }

                        if (tlv82 != null) {
                            // Kind 2 passes the nested tag 82 bytes on as an authorization request
                            // (code 11) and kind 3 as a transaction result (code 12). Either one
                            // needs tag 82 to be present.
                            switch (errorInfo) {
                                case 2:
                                    sendAuthorizationRequestEvent(tlv82);
                                    break;
                                case 3:
                                    sendTransactionResultEvent(tlv82);
                                    break;
                            }
                        }
                    }
                }
                else if(commandClass==(byte)0x11 && requestId[1]==(byte)0x00)
                {
                    byte[] tlv = null;

                    nodeXXXX = apdu.findTlv("84");
                    if (nodeXXXX != null)
                    {
                        tlv = nodeXXXX.encode();
                    }
                    ApduCommand subApdu = Controller.decode(tlv);
                    if (subApdu != null)
                    {
                        // For the reply to 11 00, tag 81 byte 0 defaults to 1, so a missing tag
                        // reports card type 0x10 just as an explicit 1 does. Values other than 0
                        // and 1 send nothing.
                        byte statusInfo = 1;
                        byte[] tlv81 = subApdu.getTagData("81");
                        if (tlv81 != null && tlv81.length>0)
                        {
                            statusInfo = tlv81[0];
                        }
                        // Status 0 hands the nested tag 82 bytes, possibly null, to s_2.t with
                        // code 25.
                        if (statusInfo == 0)
                        {
                            byte[] tlvDFEF17 = null;
                            nodeXXXX = subApdu.findTlv("82");
                            if (nodeXXXX != null)
                            {
                                tlvDFEF17 = nodeXXXX.encode();
                            }
                            s_2.t(tlvDFEF17, this, 25);
                        } else if (statusInfo == 1) {
                            sendCardTypeEvent( 0x10);
                        }
                    }
                }
                else if(commandClass==(byte)0x11 && requestId[1]==(byte)0x01)
                {
                    byte[] tlv = null;

                    nodeXXXX = apdu.findTlv("84");
                    if (nodeXXXX != null)
                    {
                        tlv = nodeXXXX.encode();
                    }
                    ApduCommand subApdu = Controller.decode(tlv);
                    if (subApdu != null)
                    {
                        // The reply to 11 01 follows the 11 00 handling except for the card types:
                        // status 1 reports 0x11 and status 2 reports 0x12, while other values send
                        // nothing.
                        byte statusInfo = 1;
                        byte[] tlv81 = subApdu.getTagData("81");
                        if (tlv81 != null && tlv81.length>0)
                        {
                            statusInfo = tlv81[0];
                        }
                        if (statusInfo == 0)
                        {
                            byte[] tlvDFEF17 = null;
                            nodeXXXX = subApdu.findTlv("82");
                            if (nodeXXXX != null)
                            {
                                tlvDFEF17 = nodeXXXX.encode();
                            }
                            s_2.t(tlvDFEF17, this, 25);
                        } else if (statusInfo == 1) {
                            sendCardTypeEvent( 0x11);
                        } else if (statusInfo == 2) {
                            if (tlv81.length > 1)
                            {
                                ObfuscatedUtils.bytesToHex(new byte[]{tlv81[1]});
                            }
                            sendCardTypeEvent( 0x12);
                        }
                    }
                }
                else if(commandClass==(byte)0x11 && requestId[1]==(byte)0x02)
                {
                    byte[] tlv = null;

                    nodeXXXX = apdu.findTlv("84");
                    if (nodeXXXX != null)
                    {
                        tlv = nodeXXXX.encode();
                    }
                    ApduCommand subApdu = Controller.decode(tlv);
                    if (subApdu != null) {
                        // The reply to 11 02 needs a tag 81 of exactly two bytes. A missing, empty
                        // or other-length tag 81 reports card type 0x10 instead.
                        byte[] statusInfo81 = subApdu.getTagData("81");
                        if ((statusInfo81 == null) || (statusInfo81.length<=0))
                        {
                            statusInfo81 = null;
                        }
                        if (statusInfo81 != null && statusInfo81.length == 2) {

                            byte[] tlv82 = null;

                            nodeXXXX = subApdu.findTlv("82");
                            if (nodeXXXX != null)
                            {
                                tlv82 = nodeXXXX.encode();
                            }

                            // The two tag 81 bytes are followed by the tag 82 bytes. For example,
                            // 81 = 01 02 and 82 = AA BB CC give 01 02 AA BB CC, passed with code
                            // 26; without tag 82, only the two bytes go.
                            int nLen = statusInfo81.length;
                            if (tlv82 != null) {
                                nLen = nLen + tlv82.length;
                            }

                            if (nLen > 0) {
                                byte[] statusInfo = new byte[nLen];
                                System.arraycopy(statusInfo81, 0, statusInfo, 0, statusInfo81.length);
                                if (tlv82 != null && tlv82.length > 0) {
                                    System.arraycopy(tlv82, 0, statusInfo, statusInfo81.length, tlv82.length);
                                }

                                s_2.t(statusInfo, this, 26);
                            }
                        } else {
                            sendCardTypeEvent( 0x10);
                        }
                    }
                }

                // After the command-specific work, each response frame is also handed to the
                // scheduler's h when a session exists. Exceptions from h are swallowed, so they
                // never reach onDeviceEvent.
                com.google.android.material.datepicker.c session = scheduler;
                if (session != null)
                {
                    try {
                        session.h(apdu);
                    } catch (Exception ex) {
                    }

                }
            }
            else if (apdu.getStatus() == -125)
            {
                // Event 4 announces the frame with its raw hex before any decoding.
                notifyListeners(4, new CardMessage(resultHex, 2));

                if (scheduler != null) {
                    try {
                        // g is called statically on c, and only when a session exists; its
                        // exceptions are ignored.
                        com.google.android.material.datepicker.c.g(apdu);
                    } catch (Exception ex) {
                    }
                }
                // typedSource wraps this frame; the branches below call its getPayloadBytes to
                // obtain the bytes they parse or forward.
                TypedBridge typedSource = new TypedBridge(14);
                typedSource.delegate = apdu;
                byte[] requestId = apdu.getInstruction();

                byte[] status = null;
                // The notification code lives in tag 82. The branches below read status[0] to
                // status[3] without a length check, so each notification handled here is expected
                // to carry tag 82 with at least four bytes.
                TlvNode statusNode = ((ApduCommand) typedSource.delegate).findTlv("82");
                if (statusNode != null)
                {
                    status = statusNode.encode();
                }

                // Dispatch order: request byte 0 picks the family (01, 02, 09, 10 or 18), byte 1
                // the instruction, and then the status bytes pick the event.
                byte commandClass=requestId[0];
                byte commandInstruction=requestId[1];
                // byteString, the hex of the whole re-encoded frame, is the detail attached to
                // every sendErrorDetails call below except the VAS errors.
                String byteString=ObfuscatedUtils.bytesToHex(apdu.toBytes());
                if(commandClass==(byte)0x01)
                {
                    // Instruction 01 reports card and input activity. status[1] and status[2] name
                    // the event, and status[0] tells swipe, entry and barcode apart, along with
                    // the detailed contactless cases.
                    if(commandInstruction==(byte)0x01)
                    {
                        // The 01 01 events need status[0] to be 08, 07 or 30; any other first byte
                        // with 01 01 sends nothing.
                        if(status[1]== (byte)0x01 && status[2]== (byte)0x01 && status[0]== (byte)0x08)
                        {
                            sendErrorDetails(3, "Card Swiped", byteString);

                        } else if(status[1]== (byte)0x01 && status[2]== (byte)0x01 && status[0]== (byte)0x07)
                        {
                            sendErrorDetails(21, "Data Entered", byteString);
                        } else if(status[1]== (byte)0x01 && status[2]== (byte)0x01 && status[0]== (byte)0x30)
                            sendErrorDetails(23, "Barcode Read", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x02)
                            sendErrorDetails(4, "Card Inserted", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x03)
                            sendErrorDetails(5, "Card Removed",  byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x04)
                        {
                            // A card detected with status[0] 0x10 is reported plainly. With 0x20,
                            // status[3] 00 is also plain, and 01 to 0D become card type events of
                            // status[3] + 1, so 0x05 sends type 6. Other first bytes or detail
                            // values send nothing.
                            if(status[0]== (byte)0x10)
                                sendErrorDetails(6, "Card Detected", byteString);
                            else if(status[0]== (byte)0x20)
                            {
                                if (status[3] == (byte) 0x00)
                                    sendErrorDetails(6, "Card Detected", byteString);
                                else if (status[3] == (byte) 0x01)
                                    sendCardTypeEvent(2);
                                else if (status[3] == (byte) 0x02)
                                    sendCardTypeEvent(3);
                                else if (status[3] == (byte) 0x03)
                                    sendCardTypeEvent(4);
                                else if (status[3] == (byte) 0x04)
                                    sendCardTypeEvent(5);
                                else if (status[3] == (byte) 0x05)
                                    sendCardTypeEvent(6);
                                else if (status[3] == (byte) 0x06)
                                    sendCardTypeEvent(7);
                                else if (status[3] == (byte) 0x07)
                                    sendCardTypeEvent(8);
                                else if (status[3] == (byte) 0x08)
                                    sendCardTypeEvent(9);
                                else if (status[3] == (byte) 0x09)
                                    sendCardTypeEvent(10);
                                else if (status[3] == (byte) 0x0A)
                                    sendCardTypeEvent(11);
                                else if (status[3] == (byte) 0x0B)
                                    sendCardTypeEvent(12);
                                else if (status[3] == (byte) 0x0C)
                                    sendCardTypeEvent(13);
                                else if (status[3] == (byte) 0x0D)
                                    sendCardTypeEvent(14);
                            }
                        }
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x05)
                            sendErrorDetails(7, "Card Collision", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x10) {
                            {
                                // Both VAS errors (01 10 and 01 11) fire only with status[0] 0x20
                                // and use code 24, differing in text alone. They attach the
                                // payload's tag 84 as hex instead of byteString.
                                if (status[0] == (byte) 0x20) {
                                    ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                    byte[] tlv84 = null;

                                    tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;
                                    sendErrorDetails(24, "Apple VAS Error", ObfuscatedUtils.bytesToHex(tlv84));
                                }
                            }
                        }
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x11) {
                            {
                                if (status[0] == (byte) 0x20) {
                                    ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                    byte[] tlv84 = null;

                                    tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;
                                    sendErrorDetails(24, "Google VAS Error", ObfuscatedUtils.bytesToHex(tlv84));
                                }
                            }
                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x02) {
                            // For 08 02, detail 01 answers the device by sending command 1011 with
                            // bytes 81 02 through sendMessage. Detail 02 forwards the payload's
                            // tag 84 as an authorization request.
                            if (status[3] == (byte) 0x01) {
                                ApduCommand commandCMD = ApduFactory.create("1011");
                                commandCMD.setBytes((byte) 0x81, (byte) 0x02);
                                sendMessage(commandCMD);
                            } else if (status[3] == (byte) 0x02) {

                                ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                byte[] tlv84 = null;

                                tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;

                                sendAuthorizationRequestEvent(tlv84);
                            }
                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x03) {
                            // 08 03 mirrors 08 02: detail 01 sends 1011 with bytes 81 03, and
                            // detail 02 forwards tag 84 as a transaction result and then also
                            // extracts DFDF3E from it.
                            if (status[3] == (byte) 0x01) {
                                ApduCommand commandCMD = ApduFactory.create("1011");
                                commandCMD.setBytes((byte) 0x81, (byte) 0x03);
                                sendMessage(commandCMD);
                            } else if (status[3] == (byte) 0x02) {
                                ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                byte[] tlv84 = null;

                                tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;

                                sendTransactionResultEvent(tlv84);
                                if(tlv84 != null && tlv84.length>0) {
                                    byte[] len = null;
                                    int nLen = 0;
                                    // the first two bytes hold the big-endian length of the TLV data
                                    if (tlv84.length > 2) {

                                        // For example, tlv84 = 00 05 followed by five bytes gives
                                        // nLen 5; since 5 <= 7 - 2, those five bytes are copied. A
                                        // length larger than the bytes present, or a tlv84 of two
                                        // bytes or fewer, leaves len null.
                                        nLen = (tlv84[0] & 0xFF);
                                        nLen = nLen << 8;
                                        nLen += (tlv84[1] & 0xFF);
                                        if (nLen <= tlv84.length - 2) {
                                            len = new byte[nLen];
                                            System.arraycopy(tlv84, 2, len, 0, nLen);
                                        }

                                    }

                                    byte[] tlvDFDF3E = null;
                                    ArrayList nodes = ObfuscatedUtils.parseTlvList(len);
                                    TlvNode nodeDFDF3E = ObfuscatedUtils.findTlvNode("DFDF3E", nodes);
                                    if (nodeDFDF3E != null) {
                                        tlvDFDF3E = nodeDFDF3E.encode();
                                    }
                                    if (tlvDFDF3E != null) {

                                        // widen each byte to two bytes, 0xFF stays 0xFFFF
                                        byte[] out = new byte[tlvDFDF3E.length * 2];
                                        int index = 0;
                                        for (int i = 0; i < tlvDFDF3E.length; i++) {
                                            if (tlvDFDF3E[i] != (byte) 0xFF) {
                                                out[index++] = (byte) 0x00;
                                                out[index++] = tlvDFDF3E[i];
                                            } else {
                                                out[index++] = (byte) 0xFF;
                                                out[index++] = (byte) 0xFF;
                                            }
                                        }

                                        // For example, 12 FF 34 becomes 00 12 FF FF 00 34. The
                                        // result, always twice the input length, is passed with
                                        // code 14.
                                        s_2.t(out, this, 14);
                                    }
                                }
                            }
                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x00) {
                            // 08 00 acts only for status[0] 0x30 and forwards the payload's tag 84
                            // with code 22. A missing payload, a failed parse or a missing tag
                            // sends nothing.
                            if(status[0]== (byte)0x30) {
                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    ApduCommand subApdu = Controller.parse(payload);
                                    byte[] tlv84 = null;

                                    if (subApdu != null) {
                                        tlv84 = subApdu.getTagValue("84");

                                        if (tlv84 != null) {
                                            s_2.t(tlv84, this, 22);
                                        }
                                    }
                                }
                            }
                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x07) {
                            // 08 07 with detail 02 forwards the whole payload, unparsed, with code
                            // 28.
                            if (status[3] == (byte) 0x02) {
                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    s_2.t(payload, this, 28);
                                }
                            }

                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x04) {
                            // 08 04 with detail 02 forwards the DF79 element found by
                            // extractPayload with code 24, or null when it is absent.
                            if (status[3] == (byte) 0x02) {
                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    byte[] transPayload = extractPayload(payload);
                                    s_2.t(transPayload, this, 24);
                                }

                            }
                        }
                        else if(status[1]== (byte)0x08 && status[2]== (byte)0x08) {
                            // 08 08 with detail 02 prefers DFDFDF40 inside tag 84 and falls back
                            // to DFDFDF41. s_2.t with code 27 is called with null when neither
                            // exists or the payload does not parse.
                            if (status[3] == (byte) 0x02) {
                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    ApduCommand subApdu = Controller.parse(payload);
                                    byte[] tlvDFDFDF40 = null;

                                    byte[] finalPayload = null;
                                    if (subApdu != null) {
                                        tlvDFDFDF40 = subApdu.getTagValue("84");
                                        if (tlvDFDFDF40 != null) {
                                            ArrayList nodes = ObfuscatedUtils.parseTlvList(tlvDFDFDF40);
                                            TlvNode nodeDFDFDF40 = ObfuscatedUtils.findTlvNode("DFDFDF40", nodes);
                                            if (nodeDFDFDF40 != null) {
                                                finalPayload = nodeDFDFDF40.encode();

                                            } else {
                                                TlvNode nodeDFDFDF41 = ObfuscatedUtils.findTlvNode("DFDFDF41", nodes);
                                                if (nodeDFDFDF41 != null) {
                                                    finalPayload = nodeDFDFDF41.encode();
                                                }
                                            }
                                        }
                                    }

                                    s_2.t(finalPayload, this, 27);
                                }
                            }
                        }
                        else if(status[1]== (byte)0x10 && status[0]== (byte)0x00) {
                            // For 00 10, status[2] 01 reports a transaction started on the device,
                            // with code 25 for detail 00 and 26 for detail 01. status[2] 02
                            // reports a cancel on the device with code 27, and other values send
                            // nothing.
                            if (status[2] == (byte) 0x01) {
                                if (status[3] == (byte) 0x00)
                                    sendErrorDetails(25, "Transaction started from device", byteString);
                                else if (status[3] == (byte) 0x01)
                                    sendErrorDetails(26, "Transaction started from device (QuickChip)", byteString);
                            } else if (status[2] == (byte) 0x02) {
                                sendErrorDetails(27, "Transaction cancelled from device", byteString);
                            }
                        }
                    }
                    else if(commandInstruction==(byte)0x03)
                    {

                    }
                    else if(commandInstruction==(byte)0x04)
                    {

                    }
                    else if(commandInstruction==(byte)0x05)
                    {
                        // Timed Out
                        if(status[1]==(byte)0x01) {
                            // Instruction 05 reports outcomes by status[1] alone, without checking
                            // status[0]: 01 is a time-out, 02 results, 03 cancels, 04 completion,
                            // and 05 a card type event.
                            sendErrorDetails(8, "Timed Out", byteString);
                        }
                        // Transaction result
                        else if(status[1]== (byte)0x02)
                        {
                            // Within results, status[2] picks the outcome and status[3] adds
                            // detail. Fallback fires for 00 only with detail 02, and for 0F with
                            // detail 00 or 02. Approvals and deferrals send a second event, code
                            // 18, after the first when status[3] is 01.
                            if(status[2]==(byte)0x00) {
                                if (status[3] == (byte) 0x02) {
                                    sendErrorDetails(19, "Technical Fallback", byteString);
                                }
                            } else if (status[2] == (byte) 0x01) {
                                sendErrorDetails(22, "Try Another Interface", byteString);
                            }  else if (status[2] == (byte) 0x0F)
                            {
                                if (status[3] == (byte) 0x02) {
                                    sendErrorDetails(19, "Technical Fallback", byteString);
                                } else if (status[3] == (byte) 0x00)
                                    sendErrorDetails(19, "Technical Fallback", byteString);
                            } else if (status[2] == (byte) 0x02) {
                                // Online and offline approvals share code 13 and differ only in
                                // text; the same holds for codes 16 and 17 below.
                                sendErrorDetails(13, "Transaction Approved (Offline)", byteString);
                                if (status[3] == (byte) 0x01)
                                    sendErrorDetails(18, "Signature Capture Requested", byteString);
                            } else if (status[2] == (byte) 0x03) {
                                sendErrorDetails(14, "Transaction Declined (Offline)", byteString);
                            } else if (status[2] == (byte) 0x04) {
                                sendErrorDetails(16, "Transaction Failed (Offline)", byteString);
                            } else if (status[2] == (byte) 0x05) {
                                sendErrorDetails(17, "Transaction Not Accepted  (Offline)", byteString);
                            } else if (status[2] == (byte) 0x06) {
                                sendErrorDetails(13, "Transaction Approved", byteString);
                                if (status[3] == (byte) 0x01)
                                    sendErrorDetails(18, "Signature Capture Requested", byteString);
                            } else if (status[2] == (byte) 0x07) {
                                sendErrorDetails(20, "Quick Chip Deferred", byteString);
                                if (status[3] == (byte) 0x01)
                                    sendErrorDetails(18, "Signature Capture Requested", byteString);
                            } else if (status[2] == (byte) 0x08)
                                sendErrorDetails(16, "Transaction Failed", byteString);
                            else if (status[2] == (byte) 0x09)
                                sendErrorDetails(17, "Transaction Not Accepted", byteString);
                            else if (status[2] == (byte) 0x0A) {
                                // Code 10 is used for every cancellation message, here and in the
                                // status[1] 03 branch below.
                                sendErrorDetails(10, "Transaction Cancelled", byteString);
                            }
                        }
                        // Host Cancelled
                        else if(status[1]== (byte)0x03)
                        {
                            // status[2] 01 is a host cancel with code 9. Values 02 and 05 are
                            // cancels with code 10 that carry the reason in the text, and other
                            // values send nothing.
                            if(status[2]==(byte)0x01) {
                                sendErrorDetails(9, "Host Cancelled", byteString);
                            } else if(status[2]==(byte)0x02) {
                                sendErrorDetails(10, "Transaction Cancelled (User cancel)", byteString);
                            } else if(status[2]==(byte)0x05) {
                                sendErrorDetails(10, "Transaction Cancelled (Cancel due to card read error)", byteString);
                            }
                        }
                        // Transaction result
                        else if(status[1]== (byte)0x04)
                        {
                            // Completion with status[2] 00 may add the code 18 event; status[2] 07
                            // reports a decline with code 14.
                            if(status[2]==(byte)0x00)
                            {
                                sendErrorDetails(15, "Transaction Completed", byteString);
                                if(status[3]==(byte)0x01)
                                    sendErrorDetails(18, "Signature Capture Requested", byteString);
                            }
                            else if(status[2]==(byte)0x07)
                            {
                                sendErrorDetails(14, "Transaction Declined", byteString);
                            }
                        }
                        else if(status[1]== (byte)0x05)
                        {
                            // Only 05 00 00 reports card type 0x0F; other details are ignored.
                            if(status[2]==(byte)0x00 && status[3]==(byte)0x00)
                            {
                                sendCardTypeEvent(0x0F);
                            }
                        }
                    }
                }
                else if(commandClass==(byte)0x02)
                {
                    // Family 02 repeats the family 01 card events without barcode, card types or
                    // VAS, so 01 04 is always a plain Card Detected here.
                    if(commandInstruction==(byte)0x01)
                    {
                        if(status[1]== (byte)0x01 && status[2]== (byte)0x01 && status[0]== (byte)0x08)
                        {
                            sendErrorDetails(3, "Card Swiped", byteString);
                        } else if(status[1]== (byte)0x01 && status[2]== (byte)0x01 && status[0]== (byte)0x07)
                        {
                            sendErrorDetails(21, "Data Entered", byteString);
                        }
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x02)
                            sendErrorDetails(4, "Card Inserted", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x03)
                            sendErrorDetails(5, "Card Removed", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x04)
                            sendErrorDetails(6, "Card Detected", byteString);
                        else if(status[1]== (byte)0x01 && status[2]== (byte)0x05)
                            sendErrorDetails(7, "Card Collision", byteString);

                    }
                    // Transaction result
                    else if(commandInstruction==(byte)0x05)
                    {
                        // Instruction 05 acts only when the status starts with 01 02, with
                        // status[2] then choosing between payload forwarding and feature events.
                        if(status[0]==(byte)0x01 && status[1]==(byte)0x02) {
                            if (status[2] == (byte) 0x01) {
                                if (status[3] == (byte) 0x01) {
                                    ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                    byte[] tlv84 = null;

                                    if (subApdu != null) {
                                        tlv84 = subApdu.getTagValue("84");

                                        if (tlv84 != null) {

                                            byte[] tlvDFDF59 = null;
                                            ArrayList nodes = ObfuscatedUtils.parseTlvList(tlv84);
                                            TlvNode nodeDFDF59 = ObfuscatedUtils.findTlvNode("DFDF59", nodes);
                                            if (nodeDFDF59 != null) {
                                                tlvDFDF59 = nodeDFDF59.encode();
                                            }

                                            // When tag 84 contains DFDF59, it is forwarded first
                                            // with code 21 and then with code 20; without DFDF59,
                                            // only the code 20 call is made.
                                            if (tlvDFDF59 != null) {
                                                s_2.t(tlv84, this, 21);
                                            }
                                            s_2.t(tlv84, this, 20);

                                        }
                                    }
                                }
                            } else if (status[2] == (byte) 0x02) {

                                // Details 01 to 06 map to the sendFeature pairs (03,04), (03,07),
                                // (03,05), (03,06), (03,03) and (04,03); other values send
                                // nothing.
                                if (status[3] == (byte) 0x01) {

                                    sendFeature(0x03, 0x04);

                                } else if (status[3] == (byte) 0x02) {

                                    sendFeature(0x03, 0x07);

                                } else if (status[3] == (byte) 0x03) {

                                    sendFeature(0x03, 0x05);

                                } else if (status[3] == (byte) 0x04) {

                                    sendFeature(0x03, 0x06);

                                } else if (status[3] == (byte) 0x05) {

                                    sendFeature(0x03, 0x03);

                                } else if (status[3] == (byte) 0x06) {

                                    sendFeature(0x04, 0x03);

                                }
                            }
                        }
                    }
                }
                else if(commandClass==(byte)0x09)
                {

                }
                else if(commandClass==(byte)0x10)
                {
                    // In family 10, instruction 01 uses status[0] 00 for reset progress, 01 for
                    // card events and 04 for a reset code carrying a value.
                    if(commandInstruction==(byte)0x01)
                    {
                        if(status[0]==(byte)0x00)
                        {
                            if(status[1]== (byte)0x00) {
                                // status[1] 00 sends reset code 2, while 01 and 03 both send 3. 02
                                // with status[2] 00 sends 7 with the percentage, and 02 with 01
                                // sends 8.
                                sendDeviceReset(2, "");
                            } else if(status[1]== (byte)0x01){
                                sendDeviceReset(3, "");
                            } else if(status[1]== (byte)0x02) {
                                // status[3] is printed as a signed int, so 0x32 gives '( 50% )'.
                                if (status[2] == (byte)0x00)
                                    sendDeviceReset(7, "( " + (int)status[3] + "% )");
                                else if (status[2] == (byte)0x01)
                                    sendDeviceReset(8, "");
                            } else if(status[1]== (byte)0x03) {
                                sendDeviceReset(3, "");
                            }
                        } else if(status[0]==(byte)0x01)
                        {
                            // For status[1] 00, status[2] 00 sends card event 2. Each status[2] k
                            // from 01 to 0D sends card event k + 9 (for example, 0x03 sends 12),
                            // followed by the payload's DF79 element with code 24.
                            if(status[1]== (byte)0x00) {
                                if (status[2] == (byte)0x00)
                                    sendCardEvent(2);
                                else if (status[2] == (byte)0x01) {
                                    sendCardEvent(10);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);

                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x02) {
                                    sendCardEvent(11);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x03) {
                                    sendCardEvent(12);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x04) {
                                    sendCardEvent(13);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x05) {
                                    sendCardEvent(14);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x06) {
                                    sendCardEvent(15);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x07) {
                                    sendCardEvent(16);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x08) {
                                    sendCardEvent(17);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x09) {
                                    sendCardEvent(18);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x0A) {
                                    sendCardEvent(19);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x0B) {
                                    sendCardEvent(20);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x0C) {
                                    sendCardEvent(21);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                                else if (status[2] == (byte)0x0D) {
                                    sendCardEvent(22);

                                    byte[] payload = typedSource.getPayloadBytes();
                                    if (payload != null) {
                                        byte[] transPayload = extractPayload(payload);
                                        s_2.t(transPayload, this, 24);
                                    }

                                }
                            } else if(status[1]== (byte)0x01)
                            {
                                // status[1] 01 maps status[2] 00 to card event 3 and each k from
                                // 01 to 0D to k + 22, so 0x0D gives 35. No payload is forwarded
                                // here.
                                if (status[2] == (byte) 0x00)
                                    sendCardEvent(3);
                                else if (status[2] == (byte) 0x01)
                                    sendCardEvent(23);
                                else if (status[2] == (byte) 0x02)
                                    sendCardEvent(24);
                                else if (status[2] == (byte) 0x03)
                                    sendCardEvent(25);
                                else if (status[2] == (byte) 0x04)
                                    sendCardEvent(26);
                                else if (status[2] == (byte) 0x05)
                                    sendCardEvent(27);
                                else if (status[2] == (byte) 0x06)
                                    sendCardEvent(28);
                                else if (status[2] == (byte) 0x07)
                                    sendCardEvent(29);
                                else if (status[2] == (byte) 0x08)
                                    sendCardEvent(30);
                                else if (status[2] == (byte) 0x09)
                                    sendCardEvent(31);
                                else if (status[2] == (byte) 0x0A)
                                    sendCardEvent(32);
                                else if (status[2] == (byte) 0x0B)
                                    sendCardEvent(33);
                                else if (status[2] == (byte) 0x0C)
                                    sendCardEvent(34);
                                else if (status[2] == (byte) 0x0D)
                                    sendCardEvent(35);
                            } else if(status[1]== (byte)0x02)
                            {
                                // status[1] 02 to 06 send card events 4 to 8 without checking
                                // status[2].
                                sendCardEvent(4);
                            } else if(status[1]== (byte)0x03)
                            {
                                sendCardEvent(5);
                            } else if(status[1]== (byte)0x04)
                            {
                                sendCardEvent(6);
                            } else if(status[1]== (byte)0x05)
                            {
                                sendCardEvent(7);
                            } else if(status[1]== (byte)0x06)
                            {
                                sendCardEvent(8);
                            } else if(status[1]== (byte)0x07)
                            {
                                // status[1] 07 sends card event 9 and then forwards the payload's
                                // tag 84 with code 22 when it is present.
                                sendCardEvent(9);

                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    ApduCommand subApdu = Controller.parse(payload);
                                    byte[] tlv84 = null;

                                    if (subApdu != null) {
                                        tlv84 = subApdu.getTagValue("84");

                                        if (tlv84 != null) {
                                            s_2.t(tlv84, this, 22);
                                        }
                                    }
                                }

                            }
                        } else if(status[0]==(byte)0x04)
                        {
                            // status[3] is passed as its toHexString form with reset code 5 for
                            // status[2] 00 or 6 for 01; other status[2] values send nothing.
                            byte val=status[3];
                            String valStr=ObfuscatedUtils.toHexString(new byte[]{val});
                            if(status[2]==(byte)0x00)
                            {
                                sendDeviceReset(5, valStr);
                            } else if(status[2]==(byte)0x01)
                            {
                                sendDeviceReset(6, valStr);
                            }
                        }
                    }
                }
                else if(commandClass==(byte)0x18)
                {
                    // In family 18, instruction 03 handles host action and display requests, and
                    // instruction 05 reports results turned into sendFeature pairs or forwarded
                    // tags.
                    Log.i("c","UI Notification Code=" + ObfuscatedUtils.toHexString(status));
                    if(commandInstruction==(byte)0x03)
                    {
                        Log.i("c","User Interface Host Action Request");
                        // In status[0] 01, status[1] 01 sends event 29, 02 and 03 pass status[2]
                        // with events 30 and 31, 04 formats an amount, and 05 sends event 33.
                        if(status[0]==(byte)0x01)
                        {
                            if(status[1]==(byte)0x01) {
                                notifyListeners(29, null);
                            } else if(status[1]==(byte)0x02) {
                                if (status[2] == (byte) 0x01) {
                                    // The three cases make the same call; status[2] values outside
                                    // 01 to 03 send nothing for event 30.
                                    sendByteStatus(30, status[2]);
                                } else if (status[2] == (byte) 0x02) {
                                    sendByteStatus(30, status[2]);
                                } else if (status[2] == (byte) 0x03) {
                                    sendByteStatus(30, status[2]);
                                }
                            } else if(status[1]==(byte)0x03) {
                                sendByteStatus(31, status[2]);
                            } else if(status[1]==(byte)0x04) {

                                // The amount is tag 9F02 inside the payload's tag 84 and must be
                                // exactly six bytes, or no event is sent.
                                byte[] payload = typedSource.getPayloadBytes();
                                if (payload != null) {
                                    ApduCommand subApdu = Controller.parse(payload);
                                    byte[] emvPayload = null;
                                    byte[] tlv9F02 = null;

                                    if(subApdu!=null) {
                                        emvPayload = subApdu.getTagValue("84");

                                        if(emvPayload!=null)
                                        {
                                            ArrayList nodes = ObfuscatedUtils.parseTlvList(emvPayload);
                                            TlvNode node9F02 = ObfuscatedUtils.findTlvNode("9F02", nodes);
                                            if (node9F02 != null) {
                                                tlv9F02 = node9F02.encode();
                                            }
                                        }
                                    }

                                    if (tlv9F02 != null) {
                                        if (tlv9F02.length == 6) {
                                            // format the BCD amount as a decimal string without leading zeros
                                            StringBuilder buffer = new StringBuilder();
                                            // Each byte holds two decimal digits, high nibble
                                            // first. Leading zero bytes are skipped, a leading 0
                                            // digit of the first non-zero byte is dropped, and the
                                            // last byte becomes the fraction after a dot, so 00 00
                                            // 00 01 23 45 gives 123.45 and 00 00 00 00 00 07 gives
                                            // 0.07.
                                            boolean begin = false;

                                            try {
                                                if (tlv9F02.length == 1) {
                                                    byte nValue = tlv9F02[0];
                                                    String nMSB = String.valueOf((byte) ((nValue >> 4) & 0x0F));
                                                    String nLSB = String.valueOf((byte) (nValue & 0x0F));
                                                    String out = "0." + nMSB + nLSB;

                                                    buffer.append(out);
                                                } else if (tlv9F02.length > 1) {
                                                    int tlv9F02Length = tlv9F02.length;

                                                    for (int pos = 0; pos < tlv9F02Length; pos++) {
                                                        byte nValue = tlv9F02[pos];
                                                        String nMSB = String.valueOf((byte) ((nValue >> 4) & 0x0F));
                                                        String nLSB = String.valueOf((byte) (nValue & 0x0F));
                                                        String out = nMSB + nLSB;

                                                        // The last byte always becomes the fraction; '0.' is
                                                        // written first when no integer digits have been
                                                        // added.
                                                        if (pos == tlv9F02Length - 1) {

                                                            if (buffer.length() == 0) {
                                                                String nSum = "0." + out;
                                                                buffer.append(nSum);
                                                            } else {
                                                                String nSum = "." + out;
                                                                buffer.append(nSum);
                                                            }

                                                        } else {
                                                            if (!begin) {
                                                                // Once begin is set, zero bytes are kept, so 00 00
                                                                // 10 00 00 05 gives 100000.05.
                                                                if (nValue != (byte) 0x00) {
                                                                    if (out.length() == 2) {
                                                                        if (out.startsWith("0")) {
                                                                            out = out.substring(1);
                                                                        }
                                                                    }
                                                                    begin = true;
                                                                }
                                                            }

                                                            if (begin) {
                                                                buffer.append(out);
                                                            }
                                                        }

                                                    }
                                                }
                                            } catch (Exception ex) {

                                            }
                                            // Sent with event 32 even if an exception cut the loop
                                            // short, in which case the text built so far goes out.
                                            sendStatus(32, buffer.toString());
                                        }
                                    }

                                }
                            } else if(status[1]==(byte)0x05) {
                                notifyListeners(33, null);
                            }
                        }
                        else if (status[0] == (byte) 0x02)
                        {
                            // status[0] 02 covers display requests: status[1] 01 shows or clears a
                            // message, and 02 offers a cardholder selection.
                            Log.i("c","Display");
                            if(status[1]==(byte)0x01) {
                                // status[2] 00 clears the display with an empty message on event
                                // 8. 01 and 02 with status[3] 00 read the first byte of the
                                // payload's tag 82 to choose clearing or showing.
                                if (status[2] == (byte) 0x00)
                                    notifyListeners(8, new CardMessage("", 2));
                                else if ((status[2] == (byte) 0x01) || (status[2] == (byte) 0x02))
                                {
                                    if (status[3] == (byte) 0x00) {
                                        ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                        byte[] tlv82 = null;

                                        if (subApdu != null) {
                                            TlvNode node82 = subApdu.findTlv("82");
                                            if (node82 != null) {
                                                tlv82 = node82.encode();
                                            }

                                            if ((tlv82 != null) && (tlv82.length > 0)) {
                                                byte displayValueType = tlv82[0];
                                                // 0x00 clears the message, 0x01 carries data to display
                                                if (displayValueType == (byte) 0x00) {
                                                    notifyListeners(8, new CardMessage("", 2));

                                                } else if (displayValueType == (byte) 0x01) {
                                                    byte[] tlv83 = null;
                                                    TlvNode node83 = subApdu.findTlv("83");
                                                    if (node83 != null) {
                                                        tlv83 = node83.encode();
                                                    }
                                                    if ((tlv83 != null) && (tlv83.length > 0)) {
                                                        // The tag 83 bytes are turned into text with
                                                        // bytesToChars and shown with event 7; an empty or
                                                        // missing tag 83 sends nothing.
                                                        String emvString = ObfuscatedUtils.bytesToChars(tlv83);
                                                        notifyListeners(7, new CardMessage(emvString, 2));
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                            else if(status[1]==(byte)0x02) {
                                Log.i("c","Cardholder Selection");
                                // Selection lists come from tag 85, or from tag 83 when 85 is
                                // absent or empty; the first byte of tag 81 is copied in front.
                                if (status[2] == (byte) 0x00) {
                                    ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                    byte[] tlv85 = null;
                                    byte[] tlv81 = null;
                                    byte[] tlv83 = null;
                                    if (subApdu != null) {
                                        tlv81 = subApdu.getTagValue("81");
                                        subApdu.getTagValue("82");
                                        tlv83 = subApdu.getTagValue("83");
                                        tlv85 = subApdu.getTagValue("85");
                                    }


                                    if ((tlv85 != null) && (tlv85.length > 0)) {

                                        if (tlv85.length > 0) {
                                            // The layout is 00, the tag 81 byte, the list bytes
                                            // and a trailing 00. For example, 81 = 05 and 85 = 41
                                            // 42 give 00 05 41 42 00, passed with code 10; a tag
                                            // 83 list uses code 9.
                                            byte[] result84 = new byte[tlv85.length + 3];
                                            result84[0] = 0x00;
                                            // A missing or empty tag 81 leaves this byte as 00.
                                            if (tlv81 != null && tlv81.length > 0) {
                                                result84[1] = tlv81[0];
                                            }

                                            System.arraycopy(tlv85, 0, result84, 2, tlv85.length);
                                            result84[result84.length - 1] = 0x00;

                                            s_2.t(result84, this, 10);

                                        }
                                    } else if ((tlv83 != null) && (tlv83.length > 0)) {

                                        byte[] result84 = new byte[tlv83.length + 3];
                                        result84[0] = 0x00;
                                        if (tlv81 != null && tlv81.length > 0) {
                                            result84[1] = tlv81[0];
                                        }

                                        System.arraycopy(tlv83, 0, result84, 2, tlv83.length);
                                        result84[result84.length - 1] = 0x00;

                                        s_2.t(result84, this, 9);
                                    }


                                }


                            }
                        }
                    }
                    else if(commandInstruction==(byte)0x05)
                    {
                        // Instruction 05 dispatches on status[0] first, and status[1] to status[3]
                        // narrow it to a sendFeature pair or a forwarded tag.
                        if(status[0]==(byte)0x01) {
                            if (status[1] == (byte) 0x01) {
                                if (status[2] == (byte) 0x01) {
                                    if (status[3] == (byte) 0x01) {

                                        // Unlike the other branches, tag 83 is read from the frame
                                        // itself rather than its payload and handed to the
                                        // session's e along with this bridge. getOrCreateSession
                                        // builds the session and the config if they do not exist
                                        // yet.
                                        TlvNode node83 = apdu.findTlv("83");
                                        byte[] emvData = null;
                                        if (node83 != null) {
                                            emvData = node83.encode();
                                        }

                                        ObfuscatedUtils.toHexString(emvData);
                                        com.google.android.material.datepicker.c session = getOrCreateSession();
                                        session.e(emvData,this);

                                    }


                                } else if (status[2] == (byte) 0x02) {

                                    if (status[3] == (byte) 0x01) {
                                        // Details 01 and 02 give the features (2,4) and (2,7);
                                        // other details send nothing.
                                        sendFeature(2, 4);
                                    } else if (status[3] == (byte) 0x02) {
                                        sendFeature(2, 7);
                                    }

                                }
                            } else if (status[1] == (byte) 0x06) {
                                if (status[2] == (byte) 0x01) {
                                    // 01 06 01 01 forwards the payload's tag 84 with code 34 when
                                    // it is present.
                                    if (status[3] == (byte) 0x01) {
                                        byte[] payload = typedSource.getPayloadBytes();
                                        if (payload != null) {
                                            ApduCommand subApdu = Controller.parse(payload);
                                            if (subApdu != null) {
                                                byte[] finalPayload = subApdu.getTagValue("84");
                                                if (finalPayload != null) {
                                                    s_2.t(finalPayload, this, 34);
                                                }
                                            }
                                        }
                                    }
                                } else if (status[2] == (byte) 0x02) {

                                    if (status[3] == (byte) 0x01) {
                                        // Detail 01 gives (10,4) and 03 gives (10,5); detail 02
                                        // sends nothing.
                                        sendFeature(10, 4);

                                    } else if (status[3] == (byte) 0x03) {

                                        sendFeature(10, 5);
                                    }

                                }
                            }
                        }
                        else if (status[0] == (byte) 0x02) {
                            if (status[1] == (byte) 0x01) {
                                if (status[2] == (byte) 0x00) {
                                    // Only 02 01 00 is handled, sending feature (7,4).
                                    sendFeature(7, 4);
                                }
                            }
                        } else if (status[0] == (byte) 0x04) {
                            if (status[1] == (byte) 0x03) {
                                if (status[2] == (byte) 0x01) {
                                    // Details 00, 01 and 02 are handled identically, each
                                    // forwarding the payload's tag 84 with code 22.
                                    if (status[3] == (byte) 0x00) {
                                        ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                        byte[] tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;
                                        if (tlv84 != null) {
                                            s_2.t(tlv84, this, 22);
                                        }

                                    } else if (status[3] == (byte) 0x01) {
                                        ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                        byte[] tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;
                                        if (tlv84 != null) {
                                            s_2.t(tlv84, this, 22);
                                        }

                                    } else if (status[3] == (byte) 0x02) {
                                        ApduCommand subApdu = Controller.parse(typedSource.getPayloadBytes());
                                        byte[] tlv84 = subApdu != null ? subApdu.getTagValue("84") : null;
                                        if (tlv84 != null) {
                                            s_2.t(tlv84, this, 22);
                                        }
                                    }
                                } else if (status[2] == (byte) 0x02) {
                                    // Any detail other than 01, including 00, sends (6,3).
                                    if (status[3] == (byte) 0x01) {
                                        sendFeature(6, 4);
                                    } else {
                                        sendFeature(6, 3);

                                    }

                                }
                            }
                        } else if (status[0] == (byte) 0x05) {
                            if (status[1] == (byte) 0x04) {
                                if (status[2] == (byte) 0x01) {
                                    // 05 04 01 and 05 04 02 map to (8,2) and (8,3).
                                    sendFeature(8, 2);
                                } else if (status[2] == (byte) 0x02) {
                                    sendFeature(8, 3);

                                }
                            }
                        } else if (status[0] == (byte) 0x06) {
                            if (status[1] == (byte) 0x05) {
                                if (status[2] == (byte) 0x01) {
                                    // 06 05 01 sends (9,2); 06 05 02 maps details 01, 03 and 04 to
                                    // (9,4), (9,5) and (9,6).
                                    sendFeature(9, 2);
                                } else if (status[2] == (byte) 0x02) {
                                    if (status[3] == (byte) 0x01) {
                                        sendFeature(9, 4);
                                    } else if (status[3] == (byte) 0x03) {
                                        sendFeature(9, 5);
                                    } else if (status[3] == (byte) 0x04) {
                                        sendFeature(9, 6);
                                    }

                                }
                            }
                        }
                    }
                }
            }
            else if (apdu.getStatus() == -124)
            {
                // For the third frame kind, event 15 carries the raw hex, and the frame then goes
                // to the session's f if one exists, with its exceptions ignored; nothing else is
                // decoded.
                notifyListeners(15, new CardMessage(resultHex, 2));
                com.google.android.material.datepicker.c session = scheduler;
                if (session != null) {
                    try {
                        session.f(apdu);
                    } catch (Exception ex) {
                    }
                }
            }
        }

    }

    /**
     * Skips the first eight bytes of input and finds the CE element among the remaining top-level
     * TLVs. It parses the encode() output of CE as child TLVs and passes child 82's bytes to s_2.t
     * with code 14. Input of eight bytes or fewer, a missing CE or a missing 82 produces no call;
     * input must not be null.
     */
    public final void handleTaggedReply(int type, byte[] input) {

        int nLen = input.length - 8;
        if (nLen > 0) {

            byte[] valueBytes = null;
            valueBytes = new byte[nLen];
            System.arraycopy(input, 8, valueBytes, 0, nLen);
            TlvNode root = ObfuscatedUtils.findTlvNode("CE", ObfuscatedUtils.parseTlvList(valueBytes));
            if (root != null) {
                ArrayList children = ObfuscatedUtils.parseTlvList(root.encode());
                TlvNode child81 = ObfuscatedUtils.findTlvNode("81", children);
                if (child81 != null) {
                    child81.encode();
                }

                TlvNode child82 = ObfuscatedUtils.findTlvNode("82", children);
                if (child82 != null) {
                    byte[] statusValue = child82.encode();
                    if (statusValue != null) {
                        s_2.t(statusValue, this, 14);
                    }
                }
            }
        }
    }

    /**
     * Returns the shared scheduler field, creating it on first use with d_2, e and f null, a set
     * to 0 and b pointing at the config from getOrCreateConfig, so building a session also builds
     * the config. Later calls return the same object while the field stays set.
     */
    public final com.google.android.material.datepicker.c getOrCreateSession() {
        if (scheduler==null) {
            MultiTaskHandler configObj = getOrCreateConfig();
            com.google.android.material.datepicker.c _Obj = new com.google.android.material.datepicker.c();
            _Obj.d_2 =null;
            _Obj.e =null;
            _Obj.f =null;
            _Obj.a =0;
            _Obj.b = configObj;
            scheduler=_Obj;
        }
        return scheduler;
    }

    /**
     * Builds the MultiTaskHandler once with constructor arguments 1 and false, an empty extra
     * string, the stored context as host, this bridge as peer and deviceInfo as config. It
     * captures context and deviceInfo at that moment, so calling it before initialize stores nulls
     * that later calls never refresh.
     */
    public final MultiTaskHandler getOrCreateConfig() {
        if (config==null) {
            Context contextObj = context;
            SyviViaBridge interfaceObj = deviceInfo;
            String logObj = "";
            MultiTaskHandler _Obj = new MultiTaskHandler(1, false);

            // extra starts empty, so connection ordinal 2 reports an empty message unless
            // something else changes it.
            _Obj.extra =logObj;
            _Obj.host =contextObj;
            _Obj.peer =this;
            _Obj.config =interfaceObj;
            config=_Obj;
        }
        return config;
    }

    /**
     * Copies the bytes into a new array and passes the copy with code 11; null or empty input is
     * dropped silently. The 10 11 response path and the 08 02 notification path both end here.
     */
    public final void sendAuthorizationRequestEvent(byte[] valueObj) {
        Log.i("c","sendAuthorizationRequestEvent");
        if(valueObj!=null) {
            if (valueObj.length > 0) {
                byte[] nRespBytes = new byte[valueObj.length];
                System.arraycopy(valueObj, 0, nRespBytes, 0, valueObj.length);
                s_2.t(nRespBytes, this, 11);
            }
        }
    }

    /**
     * Wraps a command in an envelope with instruction AA 00: tag 81 holds 01 00 followed by the
     * command's header, and tag 84 holds the whole encoded command. For a command whose header is
     * 10 11, tag 81 carries 01 00 10 11. The result is written to the connection in the config's
     * state field.
     */
    public final void sendMessage(ApduCommand originalObj) {
        byte[] instruction = new byte[2];
        instruction[0] = (byte)0xaa;
        instruction[1] = 0;

        ApduCommand wrapped = new ApduCommand(instruction, null);
        String header = "";
        String s = header + "0100";
        // The header is built as hex text and converted back with hexToBytes, so the 0100 prefix
        // becomes the two bytes 01 00.
        header = s + ObfuscatedUtils.bytesToHex(originalObj.header);

        TlvNode node81 = new TlvNode();
        node81.setTagAndValue(ObfuscatedUtils.hexToBytes("81"), ObfuscatedUtils.hexToBytes(header));
        wrapped.addTlv(node81);
        byte[] nPayload = originalObj.toBytes();
        byte[] nSlotNumber = ObfuscatedUtils.hexToBytes("84");
        TlvNode node84 = new TlvNode(nSlotNumber, nPayload);
        wrapped.addTlv(node84);

        byte[] nCmd84 = wrapped.toBytes();

        // Sending needs the config (created here if missing) and a non-null connection; without
        // one, the frame is dropped. Any exception from sendData is swallowed, so callers get no
        // sign of a failure.
        if (nCmd84 != null) {
            MultiTaskHandler lightBridge = getOrCreateConfig();
            try
            {
                if ((AbstractConnection) lightBridge.state!=null)
                {
                    Log.d("b","sendMessage: "+ ObfuscatedUtils.bytesToHex(nCmd84));
                    ((AbstractConnection) lightBridge.state).sendData(nCmd84);

                }
            }
            catch(Exception e)
            {
            }
        }

    }

    /**
     * The name is picked by the ordinal that EnumOrdinals.ordinalOf returns for the numeric code,
     * and codes whose ordinal is unmatched send an empty name. Every call ends in event 23
     * carrying the name as a CardMessage.
     */
    public final void sendCardTypeEvent(int cardType) {
        String cardTypeName;
        switch (EnumOrdinals.ordinalOf(cardType)) {
            case 1:
                cardTypeName = "nfc_mifare_ultralight";
                break;
            case 2:
                cardTypeName = "mifare_classic_1k";
                break;
            case 3:
                cardTypeName = "mifare_classic_4k";
                break;
            case 4:
                cardTypeName = "mifare_desfire_light";
                break;
            case 5:
                cardTypeName = "mifare_mini";
                break;
            case 6:
                cardTypeName = "mifare_plus_ev1";
                break;
            case 7:
                cardTypeName = "mifare_plus_ev2";
                break;
            case 8:
                cardTypeName = "mifare_plus_se";
                break;
            case 9:
                cardTypeName = "mifare_plus_x";
                break;
            case 10:
                cardTypeName = "mifare_desfire_ev1";
                break;
            case 11:
                cardTypeName = "mifare_desfire_ev2";
                break;
            case 12:
                cardTypeName = "mifare_desfire_ev3";
                break;
            case 13:
                cardTypeName = "mdl";
                break;
            case 14:
                cardTypeName = "tag_removed";
                break;
            case 15:
                cardTypeName = "failed";
                break;
            case 16:
                cardTypeName = "io_failed";
                break;
            case 17:
                cardTypeName = "authentication_failed";
                break;
            default:
                cardTypeName = "";
                break;
        }
        notifyListeners(23, new CardMessage(cardTypeName, 2));
    }

    /**
     * Builds the text 'name,command,description,status', for example '<name>,1011,Operation
     * Done,00000000 : All good / requested operation was successful.', and sends it with event 16.
     * The name comes from the ordinal of operationStatus and is empty when unmatched.
     */
    public final void sendOperationStatus(String commandHex, int operationStatus, String description, String statusHex) {
        StringBuilder builder = new StringBuilder();
        String statusName;
        switch (EnumOrdinals.ordinalOf(operationStatus)) {
            case 1:
                statusName = "operation_started";
                break;
            case 2:
                statusName = "operation_warning";
                break;
            case 3:
                statusName = "operation_failed";
                break;
            case 4:
                statusName = "operation_done";
                break;
            default:
                statusName = "";
                break;
        }
        String message = builder.append(statusName).append(",").append(commandHex).append(",").append(description)
                .append(",").append(statusHex).toString();
        notifyListeners(16, new CardMessage(message, 2));
    }

    /**
     * Works like sendAuthorizationRequestEvent but uses code 12; it is reached from the 10 11
     * response and the 08 03 notification.
     */
    public final void sendTransactionResultEvent(byte[] valueObj) {
        Log.i("c","sendTransactionResultEvent");
        if(valueObj!=null) {
            if (valueObj.length > 0) {
                byte[] nRespBytes = new byte[valueObj.length];
                System.arraycopy(valueObj, 0, nRespBytes, 0, valueObj.length);
                s_2.t(nRespBytes, this, 12);
            }
        }
    }

    /**
     * Hands the response code to a new ConnectThread only once the config exists. The result is
     * always true, whether or not a thread was started.
     */
    @Override
    public final boolean handleResponse(ResponseCode statusObj) {
        if(config!=null)
        {
            ConnectThread workerObj = new ConnectThread(this,statusObj);
            workerObj.start();
        }
        return true;
    }

    /**
     * Sends command 1008 through sendMessage; when the connection is missing, nothing is sent and
     * no error is raised.
     */
    @Override
    public final void disconnect() {

        sendMessage(ApduFactory.create("1008"));

    }

    /**
     * Starts a CommandThread with last argument 2 when the config exists; startEntry uses 1 and
     * cancelTransaction 0. It always returns true, even when no thread starts.
     */
    @Override
    public final boolean startTransaction(CardMessage parameterObj, boolean logObj) {
        if(config!=null)
        {
            CommandThread workerObj = new CommandThread(this,parameterObj,logObj,2);
            workerObj.start();
        }
        return true;
    }

    /**
     * Reports the reader's entry modes. The device is asked only in state 5, and a successful
     * answer is cached in capabilities until connection ordinal 0 or 2 clears it. In any other
     * state, or when the query yields no configuration, a fresh list built with all four flags
     * false is returned and not cached.
     */
    @Override
    public final Capabilities getConnection() {
        SessionOptions resultObj=null;

        // 5 matches the code onDeviceEvent reports for connection ordinal 3.
        if(state==0x05)
        {
            if(capabilities!=null) {
                resultObj=capabilities;
            } else if(getOrCreateSession()!=null)
            {
                com.google.android.material.datepicker.c adapt = getOrCreateSession();

                byte[] nBytes = null;
                // nBytes is sent as tag 89 and reused later: its second-to-last byte is the tag
                // looked up in the reply.
                nBytes = ObfuscatedUtils.hexToBytes("E208E106E104E102C400");

                ApduCommand request = ApduFactory.create("D101");
                request.putTag((byte) 0x81, ObfuscatedUtils.hexToBytes("2B06010401F609"));
                request.setBytes((byte) 0x85, (byte) 0x02);
                request.putTag((byte) 0x89, nBytes);
                // The object j returns is read for tag 89; a null result falls through to the
                // default list.
                ApduCommand tempTarget = adapt.j(request);

                byte[] tlv89 = null;
                if(tempTarget!=null)
                {
                    tlv89 = tempTarget.getTagData("89");
                }

                byte[] hwConfig = null;
                if(tlv89!=null) {
                    ArrayList nodes_89 = ObfuscatedUtils.parseTlvList(tlv89);
                    // Only the first node of the tag 89 value is searched for the key tag.
                    TlvNode tree_89 = nodes_89.size() > 0 ? (TlvNode)nodes_89.get(0) : null;
                    if(tree_89!=null && nBytes!=null && nBytes.length >= 2) {
                        byte[] nKey = new byte[]{nBytes[nBytes.length - 2]};
                        TlvNode node_Key = tree_89.findByTag(nKey);
                        if (node_Key != null) {
                            hwConfig = node_Key.encode();
                        }
                    }
                }

                if(hwConfig!=null) {
                    Log.i("c","HWConfigValue=" + ObfuscatedUtils.bytesToHex(hwConfig));
                    byte nConfig = 0;
                    byte nHIDK = 0;
                    byte nNFC = 0;
                    byte nBarcode = 0;
                    byte nExtendedConfig = 0;

                    // a short config keeps the values read so far, the rest stay 0
                    try {
                        // Bytes 8, 9 and 10 are the flags passed on. Set 01 has no barcode byte
                        // and reads its extended flag at 21, while other sets read barcode at 11
                        // and extended at 22. For example, a 12-byte config of set 02 reads the
                        // barcode byte, then index 22 throws and the extended flag stays 0.
                        byte nHWConfigSet = hwConfig[0];
                        byte nHWConfigMajorVersion = hwConfig[1];
                        byte nHWConfigMinorVersion = hwConfig[2];
                        byte nConfigSetSize = hwConfig[3];
                        byte nMSBProductCode = hwConfig[4];
                        byte nLSBProductCode = hwConfig[5];
                        byte nMSBApplicationCode = hwConfig[6];
                        byte nLSBApplicationCode = hwConfig[7];
                        nConfig = hwConfig[8];
                        nHIDK = hwConfig[9];
                        nNFC = hwConfig[10];

                        if (nHWConfigSet == (byte) 0x01) {
                            nBarcode = 0;
                            nExtendedConfig = hwConfig[21];
                        } else {
                            nBarcode = hwConfig[11];
                            nExtendedConfig = hwConfig[22];
                        }
                    } catch (Exception ex) {
                    }

                    // buildCardTypeList turns the four flags into the base list. Barcode must
                    // equal exactly 1 to add both barcode modes, while any non-zero NFC byte adds
                    // EntryMode.NFC and two further contactless modes.
                    ArrayList<EntryMode> capabilitiesList = ParcelReader.buildCardTypeList(nConfig != 0, nHIDK != 0, nNFC != 0, nExtendedConfig != 0);
                    if(nBarcode == (byte) 0x01)
                    {
                        capabilitiesList.add(EntryMode.Barcode);
                        capabilitiesList.add(EntryMode.BarcodeEncrypted);

                    }
                    if(nNFC != 0)
                    {
                        capabilitiesList.add(EntryMode.NFC);
                        capabilitiesList.add(EntryMode.AppleVAS);
                        capabilitiesList.add(EntryMode.GoogleVAS);
                    }
                    // The local variable shadows the field, so this.capabilities is needed to
                    // store the cache.
                    SessionOptions capabilities = new SessionOptions(0);
                    capabilities.cardTypes = capabilitiesList;
                    this.capabilities=capabilities;
                    resultObj=capabilities;
                }
            }
        }

        if(resultObj==null) {
            // The fallback is rebuilt on every call that reaches here, so repeated calls outside
            // state 5 keep returning new objects.
            ArrayList<EntryMode> specs = ParcelReader.buildCardTypeList(false, false, false, false);
            SessionOptions ex = new SessionOptions(specs, 0);
            resultObj = ex;
        }

        return resultObj;
    }

    /**
     * Uses the same pattern as startTransaction with last argument 0 and returns true even when no
     * thread starts.
     */
    @Override
    public final boolean cancelTransaction(CardMessage parameterObj, boolean logObj) {

        if(config!=null)
        {
            CommandThread workerObj = new CommandThread(this,parameterObj,logObj,0);
            workerObj.start();
        }
        return true;
    }

    /**
     * Creates the DeviceTask once, linked to the config from getOrCreateConfig, and keeps it in
     * transport; later calls return that same object.
     */
    @Override
    public final Controller getStatus()
    {
        if(transport==null)
        {
            MultiTaskHandler interfaceObj = getOrCreateConfig();
            DeviceTask _Obj = new DeviceTask(1);

            _Obj.device=interfaceObj;
            transport=_Obj;
        }

        return transport;
    }

    /**
     * Null settings are ignored. Otherwise each call stores the settings and starts a new
     * TerminalTaskThread with argument 2, with no guard against a thread from an earlier call
     * still running.
     */
    @Override
    public final void applySettings(ReaderSettings objectObj) {
        if(objectObj!=null)
        {
            listener=objectObj;
            TerminalTaskThread workerObj = new TerminalTaskThread(this, 2);
            workerObj.start();


        }
    }

    /**
     * Uses the same pattern as startTransaction with last argument 1 and returns true even when no
     * thread starts.
     */
    @Override
    public final boolean startEntry(CardMessage nTargetObj, boolean logObj) {

        if(config!=null)
        {
            CommandThread workerObj = new CommandThread(this,nTargetObj,logObj,1);
            workerObj.start();
        }
        return true;
    }

    /**
     * Must run before other calls, because it stores the context and device info that
     * getOrCreateConfig captures and builds the status description map. Calling it again replaces
     * the map, but a config built earlier keeps the values it captured.
     */
    @Override
    public final void initialize(Context contextObj, SyviViaBridge interfaceObj, SyviViaBridge listenerObj) {

        context=contextObj;
        deviceInfo=interfaceObj;
        info=listenerObj;

        // Descriptions for the response status codes
        responseMessages = new HashMap();
        // Keys are six hex digits with uppercase letters, compared with the last three status
        // bytes as bytesToHex writes them.
        responseMessages.put("000000", "All good / requested operation was successful.");
        responseMessages.put("000002", "Requested Operation Failed");
        responseMessages.put("000010", "Setting up RTC data and time failure");
        responseMessages.put("000011", "Setting up RTC alarm failure");
        responseMessages.put("000012", "Key generation failure");
        responseMessages.put("000013", "Tamper setting is locked / can’t be changed");
        responseMessages.put("000014", "Tamper setting requires system reset to continue");
        responseMessages.put("000015", "Tamper status can’t be cleared / failure");
        responseMessages.put("000016", "Device has been tampered, need attention");
        responseMessages.put("000017", "Tamper module failed for other cases");
        responseMessages.put("000018", "Setting WLAN SoftAP password failure");
        // The middle byte groups the texts: 01 01 and 02 01 hold general failures, 02 03
        // transaction-state errors and 02 05 key-handling errors.
        responseMessages.put("010101", "Generic Failure");
        responseMessages.put("010102", "Bad message parameter");
        responseMessages.put("010109", "Device offline / can not process messages");
        responseMessages.put("010110", "PIN Key Not Mapped");
        responseMessages.put("010113", "Feature Not Available");
        responseMessages.put("020101", "Generic Failure");
        responseMessages.put("020102", "Bad Message Parameter");
        responseMessages.put("020103", "Response Payload too big");
        responseMessages.put("020107", "Internal FW Failure");
        responseMessages.put("02010A", "Image Failure");
        responseMessages.put("020119", "Key does not exist");
        responseMessages.put("02011A", "Not Secured");
        responseMessages.put("02011B", "Passcode validation failed");
        responseMessages.put("02011C", "Device is locked");
        responseMessages.put("020304", "No Transaction");
        responseMessages.put("020305", "Cannot Cancel");
        responseMessages.put("020308", "Transaction in Progress");
        responseMessages.put("02030C", "Signature Not allowed");
        responseMessages.put("02030D", "Wrong Transaction State");
        responseMessages.put("02030E", "Invalid PIN Entry State");
        responseMessages.put("02030F", "PIN Entry in Session");
        responseMessages.put("020311", "Barcode Read in Progress");
        responseMessages.put("020312", "Pass-through command Not Activated");
        responseMessages.put("020314", "UI Settings in Progress");
        responseMessages.put("020315", "Buzzer in Progress");
        responseMessages.put("020316", "Low Battery (5% or less)");
        responseMessages.put("020413", "BCR hardware not found");
        responseMessages.put("020501", "Invalid TR31parameter");
        responseMessages.put("020502", "Invalid AES length");
        responseMessages.put("020503", "Invalid 16-Byte Boundary");
        responseMessages.put("020504", "Invalid Length in Message");
        responseMessages.put("020505", "Invalid number of optional KBH");
        responseMessages.put("020506", "Error in conversion of data type");
        responseMessages.put("020507", "Invalid KCV algorithm");
        responseMessages.put("020508", "Invalid KCV length");
        responseMessages.put("020509", "Invalid Optional KBH ID");
        responseMessages.put("02050A", "Invalid KBH ID");
        responseMessages.put("02050B", "Invalid algorithm used in KBH");
        responseMessages.put("02050C", "Invalid KBH usage");
        responseMessages.put("02050D", "Invalid KBH length");
        responseMessages.put("02050E", "Invalid version ID for key derivation");
        responseMessages.put("02050F", "Invalid KBH mode of use");
        responseMessages.put("020510", "TR31 engine not installed");
        responseMessages.put("020511", "Invalid Cryptographic operation");
        responseMessages.put("020512", "MAC Verification Failed");
        responseMessages.put("020513", "Error in Decrypting Key data");
        responseMessages.put("020514", "Error in computing MAC over entire message");
        responseMessages.put("020515", "Invalid MAC length");
        responseMessages.put("020516", "KDF Error");
        responseMessages.put("020517", "Buffer Insufficient");
        responseMessages.put("020518", "Invalid Storage KPM");
        responseMessages.put("020519", "Invalid Storage Secure RAM");
        responseMessages.put("02051A", "Invalid Key ID specified in option block");
        responseMessages.put("02051B", "Unsupported Key ID specified in option block");
        responseMessages.put("02051C", "Invalid Key ID Relationship");
        responseMessages.put("02051D", "Protection Key ID not loaded");
        responseMessages.put("02051E", "Invalid Data Tag Acme Custom option block");
        responseMessages.put("02051F", "Invalid Kcv");
        responseMessages.put("020520", "Invalid Data");
        responseMessages.put("020521", "Invalid DUKPT key derivation");
        responseMessages.put("020522", "Invalid Exportability");
        responseMessages.put("020523", "Invalid Key Class");
        responseMessages.put("020524", "Invalid DSN");
        responseMessages.put("020525", "Invalid Challenge");
        responseMessages.put("020526", "Key Undeletable");
        responseMessages.put("020527", "Key not present");
        responseMessages.put("020528", "Unsupported Keyset ID");
        responseMessages.put("020529", "KPM Error");
        responseMessages.put("02052A", "Secure RAM Error");
        responseMessages.put("02052B", "Duplicated Key");
        responseMessages.put("02052C", "Invalid Key Usage Rule");
        responseMessages.put("02052D", "Selftest Key Corrupted");
        responseMessages.put("02052E", "Selftest System Key Bitmap Corrupted");
        responseMessages.put("02052F", "Selftest System Key Missing");
        responseMessages.put("020530", "Selftest System Key Not Loaded");
        responseMessages.put("020531", "Invalid Key Storage Limit");
        responseMessages.put("020532", "Duplicated Key set");
        responseMessages.put("020533", "Key Restriction");
        responseMessages.put("020534", "Key Transported by Weaker key");
        responseMessages.put("020535", "Repeat Key Agreement");
        responseMessages.put("020536", "Security not activated");
        responseMessages.put("020537", "Selftest key relocated");
        responseMessages.put("020538", "Invalid Selftest Scanned Versus Saved Bitmap");

    }
}
