package device.bridge;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import app.syvivia.ConnectionType;
import app.syvivia.DeviceFinder;
import app.syvivia.ReaderFamily;
import app.syvivia.SyviViaBridge;
import app.websocket.BluetoothConnection;
import app.websocket.ConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Discovers card readers and constructs reader instances for them.</p>
 */
public final class ReaderDiscovery implements ConnectionListener {

	public static final ReaderDiscovery INSTANCE = new ReaderDiscovery();

	/**
	 * Creates a reader instance for the given transport.
	 */
	public static EmvDeviceBridge createDevice(Context context,
											   ConnectionType connectionType,
											   String connectAddress,
											   String deviceTypeName,
											   String deviceName) {
		// The display label has the form "[<type label> <deviceTypeName>] <deviceName>".
		String prefix = DeviceFinder.nameOf(connectionType);
		SyviViaBridge deviceInfo = new SyviViaBridge(
				ReaderFamily.MMS, connectionType, connectAddress, 0);
		SyviViaBridge displayInfo = new SyviViaBridge(
				"[" + prefix + " " + deviceTypeName + "] " + deviceName, deviceTypeName, "");
		EmvDeviceBridge ret = new EmvDeviceBridge();
		// Config, capabilities, settings and status texts are cleared before initialize, so a new
		// reader starts without any.
		ret.config = null;
		ret.capabilities = null;
		ret.listener = null;
		ret.responseMessages = null;
		ret.initialize(context, deviceInfo, displayInfo);
		return ret;
	}

	// =================================================================
	// MQTT / WebSocket discovery
	// =================================================================

	/**
	 * Scans for MQTT-connected readers via {@link BluetoothConnection}.
	 */
	public static ArrayList scanMqttDevices(Context context) {
		ArrayList devices = new ArrayList();

		try {
			// Both static addresses are cleared before the list is requested.
			BluetoothConnection.deviceAddress = "";
			BluetoothConnection.defaultAddress = "";
			ArrayList deviceList = BluetoothConnection.getDeviceList();

			if (deviceList != null) {
				for (int i = 0; i < deviceList.size(); i++) {
					String deviceAddress = (String) deviceList.get(i);
					// The device name is the text after the last slash, so "a/b/reader1" gives
					// "reader1". An address with no slash is used whole.
					int iPos = deviceAddress.lastIndexOf("/");
					String deviceName = deviceAddress;

					if (iPos >= 0) {
						deviceName = deviceAddress.substring(iPos + 1);
					}

					ConnectionType connectionType = ConnectionType.MQTT;
					HashMap typeMap = DeviceFinder.typeNames;
					// Every MQTT entry is created as a DynaFlex.
					devices.add(createDevice(context,
							connectionType,
							deviceAddress, "DynaFlex", deviceName));
				}
			}
		}
		catch (Exception ex) {
			// scan failures leave the list as collected so far
		}

		return devices;
	}

	// =================================================================
	// USB discovery
	// =================================================================

	/**
	 * Scans for USB-connected readers (DynaFlex, DynaFlex II Go, DynaProx).
	 */
	public static ArrayList scanUsbDevices(Context context) {
		ArrayList devices = new ArrayList();
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

		if (usbManager != null) {
			HashMap deviceList = usbManager.getDeviceList();
			Iterator deviceIterator = deviceList.values().iterator();

			while (deviceIterator.hasNext()) {
				UsbDevice usbDevice = (UsbDevice) deviceIterator.next();

				// Only vendor 0x0801 with product 0x2020, 0x2023 or 0x2024 is accepted. Every
				// other USB device is skipped.
				if (usbDevice != null
						&& usbDevice.getVendorId() == 0x0801
						&& (usbDevice.getProductId() == 0x2020
						|| usbDevice.getProductId() == 0x2023
						|| usbDevice.getProductId() == 0x2024)) {
					String deviceName = usbDevice.getDeviceName();
					String deviceTypeName = "";

					// 0x2023 maps to DynaProx and 0x2024 to DynaFlex II Go. The only remaining
					// accepted id, 0x2020, maps to DynaFlex.
					if (usbDevice.getProductId() == 0x2023) {
						deviceTypeName = "DynaProx";
					} else if (usbDevice.getProductId() == 0x2024) {
						deviceTypeName = "DynaFlex II Go";
					} else {
						deviceTypeName = "DynaFlex";
					}

					// A USB reader's connect address and name are its USB device path, so the
					// link opens the reader selected.
					devices.add(createDevice(context,
							ConnectionType.USB, deviceName, deviceTypeName, deviceName));
				}
			}
		}

		return devices;
	}

	/**
	 * Only logs the event; the state value is not used.
	 */
	@Override
	public final void onConnectionState(String state) {
		Log.i("a", "OnConnectionState");
		try {
			Log.i("a", "OnConnectionState 2");
			Log.i("a", "OnConnectionState 3");
		}
		catch (Exception ex) {
		}
	}
}
