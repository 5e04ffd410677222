/*
 * Routes Flutter method-channel calls either to a camera scanner or to a card-reader bridge, and
 * also answers view matching, keyboard content commits and key-event replies. Scanner calls flip
 * flags on the CameraScanner and reply at once. Reader calls go through the SyviViaBridge for
 * connecting, event logging and bond removal, and through the ReaderSession in its secondary
 * field, whose parent DeviceManager holds the current reader and the list of found readers. Most
 * reader branches catch their own exceptions, log them with logEvent and answer the Result
 * directly. scanDevices and autoConnectDevice instead hand the Result to a ScanDevicesTask started
 * on the IO dispatcher.
 */
package app.support;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.bluetooth.RenvaNixHelper;
import app.einvoice.Controller;
import app.syvivia.CardReader;
import app.syvivia.SyviViaBridge;
import app.ble.DeviceManager;
import device.bridge2.AddressMatcher;
import device.bridge2.DeviceInfo;
import device.bridge2.ReaderSession;
import payment.EmulatePaymentTask;
import keyboard.ResponseCallback;
import scanner.CameraScanner;
import scan.ScanDevicesTask;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payload serves several callback roles, and its type depends on the role used: a View for
 * onCommitContent, a Class array for matchesView, a handler wrapping a ResponseCallback for reply,
 * and a CameraScanner or SyviViaBridge for onMethodCall. A wrong pairing fails with
 * ClassCastException.
 */
public final class PluginMethodHandler implements ViewMatcher, InputConnectionCompat.OnCommitContentListener, MethodChannel.MethodCallHandler, BasicMessageChannel.Reply<Object> {
    public final int channelId;
    public final Object payload;

    /**
     * channelId is read only by onMethodCall: 3 selects the camera scanner, any other value the
     * SyviVia bridge.
     */
    public PluginMethodHandler(Object obj, int i) {
        this.channelId = i;
        this.payload = obj;
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.a((View) this.payload, inputContentInfoCompat, i, bundle);
    }

    @Override // app.support.ViewMatcher
    public boolean matchesView(View view) {
        // Returns true as soon as one class in the array accepts the view, and false for an empty
        // array. Example: with [EditText.class, Button.class], a Button matches but a plain
        // TextView does not, since TextView is a superclass of both.
        for (Class<?> cls : (Class[]) this.payload) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
    public void reply(Object obj) {
        // Replying unwraps two levels: the payload is a second PluginMethodHandler, and that
        // handler's own payload holds the ResponseCallback.
        PluginMethodHandler pluginMethodHandler = (PluginMethodHandler) this.payload;
        // handled stays false for a null reply and for JSON without a boolean "handled" entry, and
        // the callback is told in either case. Replies must be a JSONObject or null, because only
        // JSONException is caught.
        boolean z = false;
        if (obj != null) {
            try {
                z = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ResponseCallback) pluginMethodHandler.payload).onKeyEventHandled(z);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result methodResult) {
        // Only channelId picks the branch; the method name is then matched inside the chosen
        // branch, and unknown names get notImplemented in both.
        int i = this.channelId;
        Object obj4 = this.payload;
        switch (i) {
            case 3:
                CameraScanner cameraScanner = (CameraScanner) obj4;
                switch ((String) methodCall.method) {
                    case "resumeScanning":
                        // Pausing and resuming only set the scanning flag and reply null; the
                        // camera itself is not touched in these two cases.
                        cameraScanner.scanning = true;
                        methodResult.success(null);
                        break;
                    case "toggleFlash":
                        try {
                            // A null camera is answered with CAMERA_ERROR instead of being treated
                            // as an exception.
                            Camera camera = cameraScanner.getCamera();
                            if (camera == null) {
                                methodResult.error("CAMERA_ERROR", "Camera not available", null);
                            } else {
                                Camera.Parameters parameters = camera.getParameters();
                                // flashOn is the only record of the current mode here: false
                                // switches the camera to torch and true switches it off. The reply
                                // is the new flashOn value, so true means the torch is now on.
                                if (!cameraScanner.flashOn) {
                                    parameters.setFlashMode("torch");
                                    cameraScanner.flashOn = true;
                                } else {
                                    parameters.setFlashMode("off");
                                    cameraScanner.flashOn = false;
                                }
                                camera.setParameters(parameters);
                                methodResult.success(Boolean.valueOf(cameraScanner.flashOn));
                            }
                        } catch (Exception e) {
                            // Any exception from reading or applying the camera parameters becomes
                            // FLASH_ERROR carrying the exception message.
                            methodResult.error("FLASH_ERROR", "Error toggling flash: " + e.getMessage(), null);
                        }
                        break;
                    case "pauseScanning":
                        cameraScanner.scanning = false;
                        methodResult.success(null);
                        break;
                    default:
                        methodResult.notImplemented();
                        break;
                }
                break;
            default:
                // Any channelId other than 3 lands here, so payload must be a SyviViaBridge whose
                // secondary is a ReaderSession.
                SyviViaBridge syviViaBridge = (SyviViaBridge) obj4;
                ReaderSession readerSession = (ReaderSession) syviViaBridge.secondary;
                // Every reader call is logged with its name and raw arguments before dispatch,
                // including calls that end up not implemented.
                String methodCall3 = (String) methodCall.method;
                StringBuilder sb = new StringBuilder("method=");
                sb.append(methodCall3);
                sb.append(" args=");
                sb.append(methodCall.arguments);
                Log.i("SyviVia", sb.toString());
                // Cases are keyed on String.hashCode of the method name and each one confirms with
                // equals. A name that only shares a hash breaks out of the switch and reaches
                // notImplemented below.
                switch (methodCall3.hashCode()) {
                    case -1581470752:
                        if (!methodCall3.equals("connectDevice")) {
                            break;
                        } else {
                            try {
                                // On failure the event log gets a fallback text when the message
                                // is null, but the Result error carries the raw message, which may
                                // be null.
                                syviViaBridge.connectDevice();
                                methodResult.success(true);
                            } catch (Exception e2) {
                                String message = e2.getMessage();
                                String str2;
                                if (message == null) {
                                    str2 = "connectDevice error";
                                } else {
                                    str2 = message;
                                }
                                syviViaBridge.logEvent("DeviceError", str2);
                                methodResult.error("DeviceError", e2.getMessage(), null);
                            }
                            return;
                        }
                    case -625976316:
                        if (!methodCall3.equals("cancelTransaction")) {
                            break;
                        } else {
                            try {
                                // The current reader, if there is one, is disconnected; with no
                                // current reader the call still succeeds with true.
                                CardReader cardReader = ((DeviceManager) readerSession.parent).device;
                                if (cardReader != null) {
                                    cardReader.disconnect();
                                }
                                methodResult.success(true);
                            } catch (Exception e3) {
                                String message2 = e3.getMessage();
                                String str;
                                if (message2 == null) {
                                    str = "cancelTransaction Unknown error";
                                } else {
                                    str = message2;
                                }
                                syviViaBridge.logEvent("TransactionError", str);
                                methodResult.error("TransactionError", e3.getMessage(), null);
                            }
                            return;
                        }
                    case -335304800:
                        if (!methodCall3.equals("scanDevices")) {
                            break;
                        } else {
                            CoroutineDispatcher dispatcherType = Dispatchers.getDefault();
                            // The Result goes to the task, and this branch returns without
                            // answering it. autoConnectDevice launches the same task type with 1
                            // as the last argument instead of 0.
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScanDevicesTask(syviViaBridge, methodResult, null, 0));
                            return;
                        }
                    case -302516845:
                        if (!methodCall3.equals("emulatePayment")) {
                            break;
                        } else {
                            // amount must be a String or absent and defaults to "0.00"; options
                            // must be a Map or absent and defaults to an empty map.
                            Object orDefault = methodCall.argument("amount");
                            String str3 = (String) orDefault;
                            if (str3 == null) {
                                str3 = "0.00";
                            }
                            Object objI = methodCall.argument("options");
                            Map map2 = (Map) objI;
                            try {
                                Map options = map2 == null ? MapsKt.emptyMap() : map2;
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EmulatePaymentTask(syviViaBridge, str3, options, null));
                                // success(true) is sent right after launch, before the task runs,
                                // so it confirms only that the task was started, not that the
                                // payment went through.
                                methodResult.success(true);
                            } catch (Exception e4) {
                                methodResult.error("TransactionError", e4.getMessage(), null);
                            }
                            return;
                        }
                    case 47628379:
                        if (!methodCall3.equals("connectSelectedDevice")) {
                            break;
                        } else {
                            try {
                                // Same steps and error texts as connectDevice, so both names
                                // behave identically.
                                syviViaBridge.connectDevice();
                                methodResult.success(true);
                            } catch (Exception e5) {
                                String message3 = e5.getMessage();
                                if (message3 == null) {
                                    message3 = "connectDevice error";
                                }
                                syviViaBridge.logEvent("DeviceError", message3);
                                methodResult.error("DeviceError", e5.getMessage(), null);
                            }
                            return;
                        }
                    case 257409565:
                        if (!methodCall3.equals("getConnectionState")) {
                            break;
                        } else {
                            CardReader cardReader2 = ((DeviceManager) readerSession.parent).device;
                            // With no current reader the answer is "Disconnected" without
                            // consulting the helper; otherwise the helper turns the reader's state
                            // into a label.
                            methodResult.success(cardReader2 == null ? "Disconnected" : RenvaNixHelper.connectionStateLabel(cardReader2.getConnectionState()));
                            return;
                        }
                    case 274169362:
                        if (!methodCall3.equals("disconnectDevice")) {
                            break;
                        } else {
                            try {
                                DeviceManager deviceManager3 = (DeviceManager) readerSession.parent;
                                // A missing reader or a failing close is ignored
                                try {
                                    Controller status = deviceManager3.device.getStatus();
                                    if (status != null) {
                                        status.closeDevice();
                                    }
                                } catch (Exception unused) {
                                }
                                // Success is reported whether or not a reader was actually closed;
                                // the outer catch then guards only the cast of the session parent.
                                methodResult.success(true);
                            } catch (Exception e6) {
                                String message4 = e6.getMessage();
                                String str;
                                if (message4 == null) {
                                    str = "disconnectDevice Unknown error";
                                } else {
                                    str = message4;
                                }
                                syviViaBridge.logEvent("DeviceError", str);
                                methodResult.error("DeviceError", e6.getMessage(), null);
                            }
                            return;
                        }
                    case 360857932:
                        if (!methodCall3.equals("getDevice")) {
                            break;
                        } else {
                            try {
                                CardReader cardReader5 = ((DeviceManager) readerSession.parent).device;
                                // When no reader is current, toResultMap receives null instead of
                                // the call failing.
                                methodResult.success(SyviViaBridge.toResultMap(cardReader5 == null ? null : ReaderSession.getDeviceInfo(cardReader5)));
                            } catch (Exception e7) {
                                String message5 = e7.getMessage();
                                if (message5 == null) {
                                    message5 = "getDevice Unknown error";
                                }
                                syviViaBridge.logEvent("DeviceError", message5);
                                methodResult.error("DeviceError", e7.getMessage(), null);
                            }
                            return;
                        }
                    case 536474225:
                        if (!methodCall3.equals("autoConnectDevice")) {
                            break;
                        } else {
                            CoroutineDispatcher dispatcherType = Dispatchers.getDefault();
                            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ScanDevicesTask(syviViaBridge, methodResult, null, 1));
                            return;
                        }
                    case 920552732:
                        if (!methodCall3.equals("startTransaction")) {
                            break;
                        } else {
                            Object orDefault2 = methodCall.argument("amount");
                            String str4 = (String) orDefault2;
                            try {
                                if (str4 == null) {
                                    str4 = "0.00";
                                }
                                // A disconnected reader is answered with false, not an error, and
                                // exceptions also end in false. The caller sees only a boolean,
                                // while the reason goes to logEvent.
                                if (!((DeviceManager) readerSession.parent).isConnected()) {
                                    syviViaBridge.logEvent("TransactionError", "Reader not connected");
                                    methodResult.success(false);
                                } else {
                                    readerSession.startPayment(str4);
                                    methodResult.success(true);
                                }
                            } catch (Exception e8) {
                                String message6 = e8.getMessage();
                                String str;
                                if (message6 == null) {
                                    str = "startTransaction Unknown error";
                                } else {
                                    str = message6;
                                }
                                syviViaBridge.logEvent("TransactionError", str);
                                methodResult.success(false);
                            }
                            return;
                        }
                    case 1059132747:
                        if (!methodCall3.equals("selectDeviceByAddress")) {
                            break;
                        }
                        String str5 = (String) methodCall.argument("address");
                        // Null and empty addresses are both rejected, logged and reported as
                        // DeviceError before the device list is read.
                        if (str5 == null || str5.length() == 0) {
                            syviViaBridge.logEvent("DeviceError", "Device address is invalid");
                            methodResult.error("DeviceError", "Device address is invalid", null);
                        } else {
                            // This address list only feeds the log lines; a reader without device
                            // info contributes null at its position, keeping the list aligned with
                            // devices.
                            ArrayList devices = ((DeviceManager) readerSession.parent).devices;
                            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(devices, 10));
                            int size = devices.size();
                            for (int index = 0; index < size; index++) {
                                SyviViaBridge deviceAddress = ((CardReader) devices.get(index)).getDeviceInfo();
                                arrayList.add(deviceAddress != null ? (String) deviceAddress.secondary : null);
                            }
                            String logTag = AddressMatcher.TAG;
                            Log.i("SyviVia", "selectDeviceByAddress target=" + str5 + " count=" + arrayList.size() + " addresses=" + arrayList);
                            int deviceCount = devices.size();
                            // Linear search for the first reader whose address AddressMatcher
                            // accepts; -1 means no match. Example: with addresses [A, C, B] and a
                            // target matching only B, matchedIndex ends at 2, so selectDevice(2)
                            // runs.
                            int matchedIndex = 0;
                            while (true) {
                                if (matchedIndex >= deviceCount) {
                                    matchedIndex = -1;
                                    break;
                                }
                                String matcherTag = AddressMatcher.TAG;
                                SyviViaBridge deviceAddress = ((CardReader) devices.get(matchedIndex)).getDeviceInfo();
                                if (AddressMatcher.matches(deviceAddress != null ? (String) deviceAddress.secondary : null, str5)) {
                                    break;
                                }
                                matchedIndex++;
                            }
                            DeviceInfo selectedDevice;
                            if (matchedIndex < 0) {
                                Log.w("SyviViaLib", "selectDeviceByAddress: no match for " + str5 + " in " + arrayList);
                                selectedDevice = null;
                            } else {
                                Log.i("SyviViaLib", "selectDeviceByAddress: matched index=" + matchedIndex + " addr=" + arrayList.get(matchedIndex));
                                // The index found here is the position in the same devices list
                                // that selectDevice receives.
                                selectedDevice = readerSession.selectDevice(matchedIndex);
                            }
                            // A null result means either no reader matched or selectDevice
                            // returned null.
                            methodResult.success(selectedDevice != null ? SyviViaBridge.toResultMap(selectedDevice) : null);
                        }
                        return;
                    case 1098040679:
                        if (!methodCall3.equals("removeBond")) {
                            break;
                        } else {
                            // An empty or null address here is reported as DeviceError without a
                            // logEvent entry, unlike selectDeviceByAddress.
                            Object orDefault3 = methodCall.argument("address");
                            String str7 = (String) orDefault3;
                            if (str7 != null && str7.length() != 0) {
                                try {
                                    Object strRemoveBond = syviViaBridge.removeBond(str7);
                                    // Whatever removeBond returns is passed to the caller
                                    // unchanged.
                                    methodResult.success(strRemoveBond);
                                } catch (Exception e9) {
                                    String message7 = e9.getMessage();
                                    String str;
                                    if (message7 == null) {
                                        str = "removeBond error";
                                    } else {
                                        str = message7;
                                    }
                                    syviViaBridge.logEvent("DeviceError", str);
                                    methodResult.error("DeviceError", e9.getMessage(), null);
                                }
                            } else {
                                methodResult.error("DeviceError", "Device address is invalid", null);
                            }
                            return;
                        }
                    case 1125525959:
                        if (!methodCall3.equals("getSelectedDevice")) {
                            break;
                        } else {
                            CardReader cardReader6 = ((DeviceManager) readerSession.parent).device;
                            DeviceInfo deviceInfo3 = null;
                            if (cardReader6 != null) {
                                deviceInfo3 = ReaderSession.getDeviceInfo(cardReader6);
                            }
                            // Same result shape as getDevice, but no exception is caught in this
                            // branch.
                            methodResult.success(SyviViaBridge.toResultMap(deviceInfo3));
                            return;
                        }
                    case 1339900045:
                        if (!methodCall3.equals("disconnectSelectedDevice")) {
                            break;
                        } else {
                            try {
                                DeviceManager deviceManager4 = (DeviceManager) readerSession.parent;
                                // A missing reader or a failing close is ignored
                                try {
                                    Controller status = deviceManager4.device.getStatus();
                                    if (status != null) {
                                        status.closeDevice();
                                    }
                                } catch (Exception unused) {
                                }
                                // Same handling as disconnectDevice, including its error text for
                                // a null message.
                                methodResult.success(true);
                            } catch (Exception e11) {
                                String message8 = e11.getMessage();
                                String str;
                                if (message8 == null) {
                                    str = "disconnectDevice Unknown error";
                                } else {
                                    str = message8;
                                }
                                syviViaBridge.logEvent("DeviceError", str);
                                methodResult.error("DeviceError", e11.getMessage(), null);
                            }
                            return;
                        }
                    case 1597674098:
                        if (!methodCall3.equals("selectDevice")) {
                            break;
                        } else {
                            // index must be an Integer or absent. The value goes to selectDevice
                            // with no range check here, and a null DeviceInfo from it becomes a
                            // null result.
                            Object orDefault4 = methodCall.argument("index");
                            Integer num = (Integer) orDefault4;
                            if (num == null) {
                                syviViaBridge.logEvent("DeviceError", "Device index is invalid");
                                methodResult.error("DeviceError", "Device index is invalid", null);
                            } else {
                                int iIntValue = num.intValue();
                                DeviceInfo selectedDevice2 = readerSession.selectDevice(iIntValue);
                                methodResult.success(selectedDevice2 != null ? SyviViaBridge.toResultMap(selectedDevice2) : null);
                            }
                            return;
                        }
                    case 1663323137:
                        if (!methodCall3.equals("configureNativeTransaction")) {
                            break;
                        } else {
                            try {
                                // Each flag is null when its argument is missing and is passed to
                                // configureTransaction as is; a non-Boolean argument throws inside
                                // the try and becomes TransactionError.
                                readerSession.configureTransaction((Boolean) methodCall.argument("quickChip"), (Boolean) methodCall.argument("emvOnly"), (Boolean) methodCall.argument("displayAmountForQuickChip"));
                                methodResult.success(true);
                            } catch (Exception e10) {
                                methodResult.error("TransactionError", e10.getMessage(), null);
                            }
                            return;
                        }
                    default:
                        break;
                }
                // Reached for unknown method names and for hash matches whose equals check failed.
                methodResult.notImplemented();
                break;
        }
    }
}
