/*
 * Reads raw bytes from a connected Bluetooth socket on its own thread and hands each chunk to the
 * connection owner's card handler and then its command handler. The constructor takes the socket's
 * streams. If that fails, or a later read fails, the reader's sockets are closed and its state is
 * set to 1.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class ConnectedThread extends Thread {
    public final ReaderConnection service;
    public final BluetoothSocket socket;
    public final InputStream inputStream;
    public final OutputStream outputStream;

    public ConnectedThread(ReaderConnection reader, BluetoothSocket socket) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        this.service = reader;
        this.socket = socket;
        if (socket != null) {
            try {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                // The streams stay null after this failure, so run never reads.
                reader.closeSockets();
                reader.setState(1);
            }
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public final void run() {
        ReaderConnection reader = this.service;
        try {
            while (true) {
                InputStream inputStream = this.inputStream;
                if (inputStream != null) {
                    // Chunks follow read's boundaries, not message framing, so one message may
                    // span several calls; only a positive count is passed on.
                    byte[] buffer = new byte[1024];
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead > 0) {
                        // Trims to the bytes actually read: a 20-byte read yields a 20-byte array,
                        // not one of 1024.
                        byte[] readBuffer = Arrays.copyOf(buffer, bytesRead);
                        Log.i("k", "Data Copy Length=" + readBuffer.length);
                        MscraDevice cardOwner = reader.owner;
                        if (cardOwner != null) {
                            cardOwner.handleCardData(readBuffer);
                        }
                        // owner is read again because it may have been cleared after the card
                        // handler ran. Each chunk goes to both handlers.
                        MscraDevice commandOwner = reader.owner;
                        if (commandOwner != null) {
                            commandOwner.handleCommandData(readBuffer);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read error, including one caused by another thread closing the socket, ends the
            // loop here.
            reader.closeSockets();
            reader.setState(1);
        }
    }
}
