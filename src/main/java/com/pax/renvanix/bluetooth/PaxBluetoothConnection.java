/*
 * Process-wide singleton that drives one Bluetooth link through the comm helper library, picking a
 * classic or BLE channel by the remote device type. The connected flag and deviceAddress describe
 * the current link: connect reuses it when both match, and disconnect, a failed connect or a
 * failed send clear them. The Context from the first getInstance call is kept for all later
 * channel creation. send, recv, reset and the timeout setters expect connect to have created
 * commBt first.
 */
package com.pax.renvanix.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.ICommBt;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.renvanix.Log;
import com.pax.renvanix.util.LogStaticWrapper;

public class PaxBluetoothConnection implements IBluetoothConnection {

    public ICommBt commBt = null;
    public Context context = null;
    public boolean connected = false;
    public String deviceAddress = "";
    public static volatile PaxBluetoothConnection instance = null;


    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static synchronized PaxBluetoothConnection getInstance(Context context) {
        if (instance == null) {
            PaxBluetoothConnection temp = new PaxBluetoothConnection();
            temp.context = context;
            instance = temp;
        }
        return instance;
    }

    @Override
    public void checkIsConnect() {
        try {
            // Marks the link down when no channel exists or its status is not CONNECTED; otherwise
            // a 1-byte read with a 10 ms timeout probes it, and a CommException from the probe
            // also marks it down.
            if (null == commBt || !commBt.getConnectStatus().equals(IComm.EConnectStatus.CONNECTED)) {
                connected = false;
            } else {
                commBt.setRecvTimeout(10);
                commBt.recv(1);
            }
        } catch (CommException e) {
            connected = false;
            Log.exceptionLog(e);
        }
    }

    /**
     * BluetoothDevice.getType, used below, needs API 18.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void connect(int timeout, String address) throws BluetoothException {
        // Same device and still marked connected: only reset the channel and reuse it.
        if (connected && deviceAddress.equals(address)) {
            commBt.reset();
            return;
        }

        if (commBt != null) {
            disconnect();
        }
        commBt = PaxGLComm.getInstance(context).createBt(address);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // DEVICE_TYPE_CLASSIC gets a channel from createBt; LE, dual-mode and unknown types all go
        // to createBle.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            commBt = PaxGLComm.getInstance(context).createBt(address);
        } else {
            commBt = PaxGLComm.getInstance(context).createBle(address);
        }

        commBt.setConnectTimeout(timeout);
        try {
            commBt.connect();
            // State is recorded only after connect succeeds; on failure both fields are cleared
            // and the CommException is replaced by a BluetoothException.
            deviceAddress = address;
            connected = true;
        } catch (CommException e) {
            e.printStackTrace();
            connected = false;
            deviceAddress = "";
            throw new BluetoothException("connect error");
        }

    }

    @Override
    public void disconnect() {

        LogStaticWrapper.getLog().d("PAX BT close start");
        try {

            if (null != commBt) {
                commBt.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.exceptionLog(e);
        } finally {
            // Runs even if disconnect throws, so the next connect never reuses a half-closed
            // channel.
            connected = false;
            deviceAddress = "";
            LogStaticWrapper.getLog().d("PAX BT close finish");
        }
    }

    @Override
    public byte[] recv(int size) throws BluetoothException {
        try {
            return commBt.recv(size);
        } catch (Exception e) {
            e.printStackTrace();
            Log.exceptionLog(e);
            throw new BluetoothException("recv error");
        }

    }

    @Override
    public void reset() {
        try {
            commBt.reset();
        } catch (Exception e) {
            Log.exceptionLog(e);
        }
    }

    @Override
    public void send(byte[] data) throws BluetoothException {
        try {
            commBt.send(data);
        } catch (Exception e) {
            // A failed send drops the link and clears state, so the next connect builds a new
            // channel instead of reusing this one.
            disconnect();
            e.printStackTrace();
            Log.exceptionLog(e);
            throw new BluetoothException("send error");
        }
    }

    @Override
    public void setRecvTimeout(int timeout) {
        commBt.setRecvTimeout(timeout);
    }

    @Override
    public void setSendTimeout(int timeout) {
        commBt.setSendTimeout(timeout);
    }
}
