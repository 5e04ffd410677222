/*
 * Drives a card terminal through a lazily built TlvResponseHandler: commands go out as encoded
 * ApduCommand frames, and frames handed to handleIncomingFrame are acted on by path and code.
 * Path-1 frames are numbered chunks that are reassembled into one TLV message. The C0 byte of that
 * message routes it to handleResponse (kind 2) or back into handleIncomingFrame (kind 3). Results
 * reach listeners through notifyListeners with numeric event ids. sendAndAwaitReply blocks on
 * replyLock until handleResponse stores the reply text. initialize must run before the first
 * getOrCreateDevice, sendCommand or getStatus call, because the handler reads context and
 * deviceInfo only once.
 */
package app.device;

import app.bluetooth.DeviceCallback;
import app.bluetooth.TaskRunner;
import app.bluetooth.TerminalTaskThread;

import app.bridge.CardMessage;

import app.einvoice.Controller;

import app.kiosk.bridge.TlvResponseHandler;

import app.syvivia.AbstractTerminal;
import app.syvivia.Capabilities;
import app.syvivia.ConnectionType;
import app.syvivia.SyviViaBridge;
import app.syvivia.ReaderSettings;

import app.parcel.ParcelReader;

import app.serializer.ReaderSlot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;


import tlv.ApduCommand;
import tlv.ApduReplyMessage;
import tlv.ApduStatusMessage;
import tlv.TlvFrame;
import tlv.TlvNode;

import util.ObfuscatedUtils;

public final class DeviceSession extends AbstractTerminal
{
	/**
	 * Reassembly state for path-1 chunks: expectedLength is the total announced by chunk 0, buffer
	 * holds the message bytes, lastSequence is the last accepted chunk number and writeOffset is
	 * the next free index in buffer.
	 */
	public int expectedLength;
	public byte[] buffer;
	public int lastSequence;
	public int writeOffset;
	/**
	 * Non-null only while sendAndAwaitReply is waiting; handleResponse notifies it when a type 0,
	 * code 0x28 reply arrives.
	 */
	public Object replyLock;
	public String replyText;
	/**
	 * Built once by getOrCreateDevice and reused for every send.
	 */
	public TlvResponseHandler device;
	/**
	 * Set by applySettings; a null argument leaves the previous value in place.
	 */
	public ReaderSettings listener;
	
	public static final int STATE_IDLE = 0;

	/**
	 * Handed to the device handler as its frames field when the handler is created.
	 */
	public Handler handler;

	/**
	 * Sends command (0, 40) and blocks for up to 3 s for the matching reply; 40 is 0x28, the code
	 * handleResponse accepts under type 0.
	 */
	public final String sendAndAwaitReply()
	{
		replyLock = new Object();
		String response;
		try {
			// Preset so that a wait that times out returns this text unchanged.
			replyText = "QQQQ";
			sendCommand(new ApduCommand(0, 40, null));
			// handleResponse() stores the reply and wakes us; give up after 3 s
			synchronized(replyLock) {
				replyLock.wait(3000L);
				response = replyText;
			}
		} catch (InterruptedException e) { response = "YYYY"; }
		// Cleared so a reply that arrives late finds no lock to notify; an interrupt returns the
		// second preset text instead.
		replyLock = null;
		return response;
	}

	/**
	 * Creates the handler on first use and caches it, so later changes to context or deviceInfo do
	 * not reach it.
	 */
	public final TlvResponseHandler getOrCreateDevice()
	{
		if (device == null) {
			ConnectionType recommended;
			String attach;
			// Without deviceInfo the connection type defaults to USB and the key to an empty
			// string.
			if (deviceInfo != null) {
				recommended = (ConnectionType) deviceInfo.tertiary;
				attach = (String) deviceInfo.secondary;
			} else {
				recommended = ConnectionType.USB;
				attach = "";
			}
			TlvResponseHandler proxy = new TlvResponseHandler();
			DeviceCallback callback = new DeviceCallback(proxy, 5);
			proxy.handler = new Handler(callback);
			proxy.callback = context;
			proxy.frames = handler;
			proxy.activity = new ReaderSlot();
			device = proxy;
			int ordinal = recommended.ordinal();
			// A connection type with ordinal 4 sets attempt to 6; every other type sets 5.
			proxy.attempt = ordinal == 4 ? 6 : 5;
			device.key = attach;
		}
		return device;
	}

	/**
	 * Routes assembled replies by type and code; any combination not matched here is ignored.
	 */
	public final void handleResponse(final ApduReplyMessage frame)
	{
		final int subId = frame.type;
		final int status = frame.code;
		final byte[] text = frame.data;

		switch (subId) {
		case 0:
			if (status == 0x28) {
				// The decoded text is stored before the notify, so the waiter reads it as soon as
				// it wakes.
				replyText = ObfuscatedUtils.bytesToChars(text);
				Object lock = replyLock;
				if (lock != null) {
					synchronized(lock) { lock.notifyAll(); }
				}
			}
			break;

		case 4:
			if (status == 0x12) {
				// Forwarded as a hex string with event id 5, the same event handleIncomingFrame
				// raises for path 4, code 0x12.
				CardMessage card = new CardMessage(
						ObfuscatedUtils.bytesToHex(text),
						2
						);
				notifyListeners(5, card);
			}
			break;

		case 5:
			if (status == 0x01) {
				// Runs TaskRunner task 4 on the main looper after 1 s, not on the calling thread.
				Handler h = new Handler(Looper.getMainLooper());
				h.postDelayed(new TaskRunner(this, 4), 1000L);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Paths 4 and 7 turn codes into commands or listener events; path 1 feeds chunk reassembly.
	 */
	public final void handleIncomingFrame(final ApduStatusMessage frame)
	{
		final int path = frame.type;
		final int code = frame.code;
		final byte[] data = frame.data;

		switch (path) {
		case 4:
			switch (code) {
			case 0x11:
				// 18 is 0x12, the code that both this method and handleResponse turn into a card
				// event under path or type 4.
				sendCommand(new ApduCommand(4, 18, null));
				break;
			case 0x12: {
				String sr = ObfuscatedUtils.bytesToHex(data);
				CardMessage hwcard = new CardMessage(sr, 2);
				notifyListeners(5, hwcard);
				break;
			}
			}
			break;

		case 7:
			switch (code) {
			case 0x81: {
				final String parsed;
				// A null or empty payload still raises event 7, with an empty string.
				if (data == null || data.length <= 0) {
					parsed = "";
				} else {
					parsed = ObfuscatedUtils.bytesToChars(data);
				}
				CardMessage marker = new CardMessage(parsed, 2);
				notifyListeners(7, marker);
				break;
			}

			case 0x82:
				// The payload array is passed as is, even when it is null.
				notifyListeners(9, new CardMessage(data));
				break;

			case 0x84: {
				// Codes 0x84 and 0x83 copy a non-empty payload into a new array before raising
				// events 12 and 11, so listeners never share the frame's array; an empty payload
				// raises nothing.
				int len = (data == null ? 0 : data.length);
				if (len > 0) {
					byte[] work = new byte[len];
					System.arraycopy(data, 0, work, 0, len);
					notifyListeners(12, new CardMessage(work));
				}
				break;
			}
			case 0x83: {
				int len = (data == null ? 0 : data.length);
				if (len > 0) {
					byte[] work = new byte[len];
					System.arraycopy(data, 0, work, 0, len);
					notifyListeners(11, new CardMessage(work));
				}
				break;
			}
			case 0x88:
				sendCommand(new ApduCommand(5, 1, null));
				break;

			default: {
				break;
			}
			}
			break;

		case 1: {
			// Only code-16 chunks long enough to hold the two-byte sequence number are used; all
			// others are dropped.
			if (code != 16 || data == null || data.length < 2) {
				break;
			}
			// A message arrives in numbered chunks: chunk 0 carries the total
			// length, the following chunks carry the message bytes in order.
			int serial = ((data[1] & 0x00FF) << 8) + (data[0] & 0x00FF);
			// Chunk 0 resets reassembly; for example, data 00 00 02 00 10 01 gives a length of 2
			// and a total of 0x10 + (0x01 << 8) = 272, so a 272-byte buffer is allocated.
			if (serial == 0) {
				lastSequence = 0;
				writeOffset = 0;
				if (data.length >= 4) {
					int length = ((data[3] & 0x00FF) << 8) + (data[2] & 0x00FF);
					if (length > 0 && data.length >= length + 4) {
						byte[] tag = new byte[length];
						System.arraycopy(data, 4, tag, 0, length);
						// little-endian total length
						int total = 0;
						for (int ii = 0; ii < length; ++ii) total += (tag[ii] & 0x00FF) << ii * 8;
						if (total > 0) {
							buffer = new byte[total];
							for (int lm = 0; lm < total; lm++) buffer[lm] = 0;
							expectedLength = total;
						}
					}
				}
				break;
			} else if (lastSequence + 1 == serial) {
				lastSequence = serial;
				if (data.length >= 4) {
					int length = ((data[3] & 0x00FF) << 8) + (data[2] & 0x00FF);
					// The chunk body starts at byte 4 and must fit in the space left in buffer;
					// with a total of 272 and writeOffset 260, a 20-byte body is skipped, although
					// its sequence number still counts.
					if (length > 0 && data.length >= length + 4
							&& buffer != null && length <= buffer.length - writeOffset) {
						System.arraycopy(data, 4, buffer, writeOffset, length);
						writeOffset += length;
						if (writeOffset >= expectedLength) {
							// The whole message is here: read its TLV nodes and dispatch it
							byte[] assembled = buffer;
							int size;
							int frameKind;
							int frameType;
							int frameCode;
							int frameStatus;
							byte[] value;
							byte[] payload = null;
							int payloadTag = 0;
							if (assembled != null && (size = assembled.length) > 0) {
								byte[] copy = new byte[size];
								System.arraycopy(assembled, 0, copy, 0, size);
								// The nodes are parsed from a copy of buffer; tags C0 to C3 each
								// yield their first byte, or 0 when the tag is absent or empty.
								ArrayList nodes = ObfuscatedUtils.parseTlvList(copy);
								TlvNode node = ObfuscatedUtils.findTlvNode("C0", nodes);
								frameKind = (node == null || (value = node.value) == null || value.length <= 0) ? 0 : value[0] & 0x00FF;
								node = ObfuscatedUtils.findTlvNode("C1", nodes);
								frameType = (node == null || (value = node.value) == null || value.length <= 0) ? 0 : value[0] & 0x00FF;
								node = ObfuscatedUtils.findTlvNode("C2", nodes);
								frameCode = (node == null || (value = node.value) == null || value.length <= 0) ? 0 : value[0] & 0x00FF;
								node = ObfuscatedUtils.findTlvNode("C3", nodes);
								frameStatus = (node == null || (value = node.value) == null || value.length <= 0) ? 0 : value[0] & 0x00FF;
								node = ObfuscatedUtils.findTlvNode("C4", nodes);
								// C4 takes precedence over E0 when both are present; payloadTag
								// records which one was used (196 is 0xC4, 224 is 0xE0).
								if (null != node) {
									payload = node.value;
									payloadTag = 196;
								} else {
									node = ObfuscatedUtils.findTlvNode("E0", nodes);
									if (null != node) {
										payload = node.value;
										payloadTag = 224;
									}
								}
							} else {
								frameKind = 0;
								frameType = 0;
								frameCode = 0;
								frameStatus = 0;
							}
							// Kinds other than 2 and 3, including the 0 produced by a missing C0,
							// are dropped.
							if (frameKind == 2) {
								handleResponse(new ApduReplyMessage(payload, 2, frameType, frameCode, frameStatus, payloadTag));
							} else if (frameKind == 3) {
								handleIncomingFrame(new ApduStatusMessage(payload, 3, frameType, frameCode, frameStatus, payloadTag));
							}
						}
					}
				}
			}
			break;
		}
		}
	}

	/**
	 * Frames with no encoded bytes are skipped, and any exception from the device send is caught
	 * and discarded, so callers receive no failure signal.
	 */
	public final void sendCommand(TlvFrame frame)
	{
		TlvResponseHandler proxy = getOrCreateDevice();
		try {
			byte[] encoded = frame.encoded;
			if (encoded != null) {
				proxy.sendCommand(encoded);
			}
		} catch (Exception e) { }
	}

	/**
	 * Stores the settings and starts TerminalTaskThread task 1 on a new thread; a null argument is
	 * ignored and starts nothing.
	 */
	@Override
	public final void applySettings(ReaderSettings settings)
	{
		if (settings != null) {
			listener = settings;

			Thread starter = new TerminalTaskThread(this, 1);
			starter.start();
		}
	}

	/**
	 * Must run before the device is first created, since getOrCreateDevice reads context and
	 * deviceInfo only at that point.
	 */
	@Override
	public final void initialize(Context context, SyviViaBridge info, SyviViaBridge low)
	{
		this.context = context;
		deviceInfo = info;
		this.info = low;
	}

	/**
	 * Builds a new SessionOptions on every call, from the card type list with its first two flags
	 * set and capability flags 0.
	 */
	@Override
	public final Capabilities getConnection()
	{
		return new SessionOptions(
				ParcelReader.buildCardTypeList(true, true, false, false),
				0
				);
	}

	/**
	 * Wraps the shared device in a DeviceTask in state STATE_IDLE on the first call and returns
	 * that same instance afterwards.
	 */
	@Override
	public final Controller getStatus()
	{
		if (transport == null) {
			TlvResponseHandler proxy = getOrCreateDevice();

			DeviceTask trans = new DeviceTask(STATE_IDLE);
			trans.device = proxy;
			transport = trans;
		}
		return transport;
	}

	/**
	 * Sends command (7, 4); any error is dropped by sendCommand.
	 */
	@Override
	public final void disconnect()
	{
		sendCommand(new ApduCommand(7, 4, null));
	}

	/**
	 * Queries the device only while the third field of info is null or empty, blocking for up to 3
	 * s; a timeout stores the non-empty preset text, so the query is not repeated.
	 */
	@Override
	public final SyviViaBridge getInfo()
	{
		String tertiary = (String) info.tertiary;
		if (tertiary == null || tertiary.isEmpty()) {
			try {
				String s = sendAndAwaitReply();
				SyviViaBridge current = info;
				String secondary = (String) current.secondary;
				String primary = (String) current.primary;
				info = new SyviViaBridge(secondary, primary, s);
			} catch (Exception e) { }
		}
		return info;
	}
}
