/*
 * Sends one command to the card reader on a new thread. It waits for the link, takes the payload
 * from the message (the hex text if it is non-empty, else the raw bytes) and builds a command
 * whose code depends on mode: 0 gives "1100", 1 gives "1101" and any other value gives "1102".
 * Every command carries the payload under tag 0x81, a zero byte under 0x82, and under 0x83 a byte
 * that is 1 when enabled is true and 0 otherwise.
 */
package device.bridge;

import app.bridge.CardMessage;

import android.os.Looper;
import android.util.Log;

import app.apdu.ApduCommand;

import app.apdu.ApduFactory;

import util.ObfuscatedUtils;

public final class CommandThread extends Thread {

	public final CardMessage message;
	public final EmvDeviceBridge device;
	public final boolean enabled;
	/**
	 * Only 0 and 1 have their own branch; every other value, negatives included, takes the "1102"
	 * branch.
	 */
	public final int mode;

	public CommandThread(EmvDeviceBridge device, CardMessage msg, boolean enabled, int mode) {
		this.mode = mode;
		this.device = device;

		message = msg;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				// Looper.prepare throws if the current thread already has a Looper, so this must
				// run through start() on a fresh thread, not through a direct run() call from a
				// looper thread.
				Looper.prepare();
				// If the device never reports a connection, the thread ends without sending or
				// logging anything.
				if (this.device.awaitConnected()) {
					try {
						byte[] bytStart = this.message.getData();
						String strStart = this.message.getDataHex();
						byte[] bytFlag;

						// a hex string, when present, takes precedence over the raw bytes
						if (!strStart.isEmpty()) {
							bytFlag = ObfuscatedUtils.hexToBytes(strStart);
						} else {
							bytFlag = bytStart;
						}

						// Any exception in this block, including an interrupt during this sleep,
						// is logged and the command is dropped.
						Thread.sleep(10);
						byte bytClengValue = 0;

						// Example: enabled true puts byte 1 under tag 0x83; false puts 0.
						if (this.enabled) {
							bytClengValue = 1;
						}

						ApduCommand command = ApduFactory.newCommand("1100");

						command.putBytes((byte) 0x81,
								bytFlag);
						command.putByte((byte) 0x82, (byte) 0);
						command.putByte((byte) 0x83,
								bytClengValue);

						// A failure while sending is caught below and only logged, so the thread
						// that started this never learns of it.
						device.sendMessage (command);
					} catch (Exception e) {
						Log.e("CommandThread", "Command 1100 not sent", e);
					}
				}
				break;
			case 1:
				Looper.prepare();
				if (this.device.awaitConnected()) {
					try {
						byte[] bytStart = this.message.getData();
						String strStart = this.message.getDataHex();
						byte[] bytFlag;

						if (!strStart.isEmpty()) {
							bytFlag = ObfuscatedUtils.hexToBytes(strStart);
						} else {
							bytFlag = bytStart;
						}

						Thread.sleep(10);
						byte bytClengValue = 0;

						if (this.enabled) {
							bytClengValue = 1;
						}

						ApduCommand command = ApduFactory.newCommand("1101");

						command.putBytes((byte) 0x81,
								bytFlag);
						command.putByte((byte) 0x82,
								(byte) 0);
						command.putByte((byte) 0x83,
								bytClengValue);

						device.sendMessage(command);
					} catch (Exception e) {
						Log.e("CommandThread", "Command 1101 not sent", e);
					}
				}
				break;
			default:
				Looper.prepare();
				if (this.device.awaitConnected()) {
					try {
						byte[] bytStart = this.message.getData();
						String strStart = this.message.getDataHex();
						byte[] bytFlag;

						if (!strStart.isEmpty()) {
							bytFlag = ObfuscatedUtils.hexToBytes(strStart);
						} else {
							bytFlag = bytStart;
						}

						Thread.sleep(10);
						byte bytClengValue = 0;

						if (this.enabled) {
							bytClengValue = 1;
						}

						ApduCommand command = ApduFactory.newCommand("1102");

						command.putBytes((byte) 0x81,
								bytFlag);
						command.putByte((byte) 0x82,
								(byte) 0);
						command.putByte((byte) 0x83,
								bytClengValue);

						device.sendMessage(command);
					} catch (Exception e) {
						Log.e("CommandThread", "Command 1102 not sent", e);
					}
				}
				break;
		}
	}
}
