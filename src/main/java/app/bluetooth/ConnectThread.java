/*
 * Runs one of two background jobs, chosen by the constructor. Mode 0 opens an RFCOMM socket to a
 * device for a ReaderConnection. Under the connection's lock it then closes any pending or active
 * socket, starts a ConnectedThread on the new one and sets state 3, while failures close the
 * reader's sockets and set state 1. Mode 1 waits for an EmvDeviceBridge to connect, then builds
 * and sends a single tagged command carrying a ResponseCode.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import app.apdu.ApduCommand;
import app.apdu.ApduFactory;
import app.syvivia.ResponseCode;
import device.bridge.EmvDeviceBridge;
import tlv.TlvNode;

import java.io.IOException;

public final class ConnectThread extends Thread {
    /**
     * Set by the constructor to 0 for the Bluetooth connect or 1 for the bridge command; run
     * treats any nonzero value as the bridge case.
     */
    public final int mode;
    public final Object owner;
    /**
     * Holds a BluetoothSocket (possibly null) in mode 0 or a ResponseCode in mode 1, so run's
     * casts hold only for the mode the matching constructor set.
     */
    public final Object socket;

    public ConnectThread(ReaderConnection readerConnection, BluetoothDevice bluetoothDevice) {
        super();
        this.mode = 0;
        this.owner = readerConnection;
        
        BluetoothSocket bluetoothSocket = null;
        try {
            // If socket creation throws, socket stays null. run then closes the reader's sockets
            // and sets state 1, as for a failed connect.
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(readerConnection.serviceUuid);
        } catch (IOException e) {
            // Ignore
        }
        this.socket = bluetoothSocket;
    }

    public ConnectThread(EmvDeviceBridge emvDeviceBridge, ResponseCode responseCode) {
        super();
        this.mode = 1;
        this.owner = emvDeviceBridge;
        this.socket = responseCode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                setName("ConnectThread");
                BluetoothAdapter reader = (BluetoothAdapter) ((ReaderConnection) this.owner).reader;
                if (reader != null) {
                    // Discovery is cancelled first, since an ongoing scan slows a Bluetooth
                    // connect.
                    reader.cancelDiscovery();
                }
                try {
                    BluetoothSocket bluetoothSocket = (BluetoothSocket) this.socket;
                    if (bluetoothSocket == null) {
                        ReaderConnection failedConnection = (ReaderConnection) this.owner;
                        synchronized (failedConnection) {
                            failedConnection.pending = null;
                        }
                        failedConnection.closeSockets();
                        failedConnection.setState(1);
                        return;
                    }
                    // Blocks until the link is up or throws IOException.
                    bluetoothSocket.connect();
                } catch (IOException e) {
                    // On a failed connect the reader's sockets are closed, state becomes 1 and
                    // this socket is closed too; a close error is ignored, and both paths end the
                    // thread.
                    ReaderConnection readerConnection = (ReaderConnection) this.owner;
                    readerConnection.closeSockets();
                    readerConnection.setState(1);
                    try {
                        ((BluetoothSocket) this.socket).close();
                        return;
                    } catch (IOException closeError) {
                        return;
                    }
                }
                // Clears this thread from pending. Another thread may register a new pending
                // connect before the next lock is taken, so the next block closes any such socket.
                synchronized (this.owner) {
                    ((ReaderConnection) this.owner).pending = null;
                }
                BluetoothSocket connectedSocket = (BluetoothSocket) this.socket;
                synchronized (this.owner) {
                    ConnectThread pendingThread = (ConnectThread) ((ReaderConnection) this.owner).pending;
                    if (pendingThread != null) {
                        try {
                            ((BluetoothSocket) pendingThread.socket).close();
                        } catch (IOException e) {
                            // Ignore
                        }
                        ((ReaderConnection) this.owner).pending = null;
                    }
                    // Closing the previous ConnectedThread's socket makes its blocking read throw,
                    // which ends that thread.
                    ConnectedThread connectedThread = (ConnectedThread) ((ReaderConnection) this.owner).socketHandle;
                    if (connectedThread != null) {
                        try {
                            BluetoothSocket oldSocket = connectedThread.socket;
                            if (oldSocket != null) {
                                oldSocket.close();
                            }
                        } catch (IOException e) {
                            // Ignore
                        }
                        ((ReaderConnection) this.owner).socketHandle = null;
                    }
                    ReaderConnection readerConnection = (ReaderConnection) this.owner;
                    // The new reader is stored in socketHandle before it starts and before state 3
                    // is set, all while holding the owner's lock.
                    ConnectedThread newThread = new ConnectedThread(readerConnection, connectedSocket);
                    readerConnection.socketHandle = newThread;
                    newThread.start();
                    readerConnection.setState(3);
                }
                return;
            default:
                ResponseCode responseCode = (ResponseCode) this.socket;
                // Looper.prepare throws if the thread already has a Looper, which cannot happen
                // here because a Thread runs only once.
                Looper.prepare();
                EmvDeviceBridge emvDeviceBridge = (EmvDeviceBridge) this.owner;
                // If awaitConnected returns false, nothing is sent.
                if (emvDeviceBridge.awaitConnected()) {
                    try {
                        Thread.sleep(100L);
                        // Tags read as unsigned bytes: 0x81 holds 60, 0x82 the response code, 0x83
                        // the two bytes 12 and 4, constructed 0xA1 wraps 0x81 = 0, and 0x85 holds
                        // 0.
                        ApduCommand command = ApduFactory.create("2001");
                        command.addByte((byte) -127, (byte) 60);
                        command.addByte((byte) -126, responseCode.code);
                        command.addBytes((byte) -125, new byte[]{12, 4});
                        TlvNode tlvNode = new TlvNode((byte) -95);
                        tlvNode.addChild(new TlvNode((byte) -127, (byte) 0));
                        command.addTlv(tlvNode);
                        command.addByte((byte) -123, (byte) 0);
                        // Any exception from the sleep, the build or the send is swallowed and the
                        // thread ends.
                        emvDeviceBridge.sendMessage(command);
                    } catch (Exception e) {
                        // Ignore
                    }
                }
                return;
        }
    }
}
