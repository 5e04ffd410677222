/*
 * Wraps a socket made by an SSLContext's socket factory and adds a one-byte peek. available()
 * waits up to 100 ms for a single byte and parks it in peekBuffer. read() returns parked bytes
 * ahead of anything newly read from the stream. connect must run before the other methods because
 * it creates the socket and streams, and close drops them again. Both available and read change
 * the socket's read timeout, so the timeout given to connect lasts only until the first of those
 * calls.
 */
package com.pax.poscomm.net.ssl;

import androidx.annotation.Keep;

import com.pax.renvanix.util.ArrayUtil;
import com.pax.poscomm.utils.CommLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

@Keep
public class SSLSocketClient {
    private Socket sslSocket;
    private SSLContext sslContext;
    private OutputStream writeStream;
    private InputStream readStream;
    // Bytes already taken from the stream by available()
    private List<Byte> peekBuffer = new ArrayList<>(16);

    public SSLSocketClient(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public boolean available() {
        // A byte already peeked counts as available without touching the socket. Bytes are added
        // only when peekBuffer is empty, so it never holds more than one byte.
        if (!peekBuffer.isEmpty()) {
            return true;
        }
        try {
            // If no byte arrives within 100 ms, SocketTimeoutException gives false. End of stream
            // (-1) also gives false, and any other IOException is logged and gives false.
            sslSocket.setSoTimeout(100);
            byte[] buffer = new byte[1];
            int readLength = readStream.read(buffer);
            if (readLength > 0) {
                ArrayUtil.addByteArray(peekBuffer, buffer, 0, readLength);
            }
            return readLength > 0;
        } catch (SocketTimeoutException e) {
            return false;
        } catch (IOException e) {
            CommLog.exceptionLog(e);
        }
        return false;
    }

    public void close() throws IOException {
        readStream = null;
        writeStream = null;
        if (sslSocket != null) {
            sslSocket.close();
            sslSocket = null;
        }
    }

    public void connect(String host, int port, int timeout) throws IOException {
        sslSocket = sslContext.getSocketFactory().createSocket();
        // The same timeout limits both the connect and the initial read timeout.
        sslSocket.connect(new InetSocketAddress(host, port), timeout);
        sslSocket.setSoTimeout(timeout);
        writeStream = sslSocket.getOutputStream();
        readStream = sslSocket.getInputStream();
    }

    public byte[] read(final int expectDataLength) throws IOException {
        // If the peeked bytes cover the request, they are served without reading. With one peeked
        // byte, a request for 1 returns it and clears the buffer.
        if (peekBuffer.size() >= expectDataLength) {
            int peekIndex = Math.min(expectDataLength, peekBuffer.size());
            byte[] buffer = ArrayUtil.byteListToArray(peekBuffer.subList(0, peekIndex));
            if (buffer.length == peekBuffer.size()) {
                peekBuffer.clear();
            }else {
                peekBuffer = peekBuffer.subList(buffer.length, peekBuffer.size());
            }
            return buffer;
        }
        // A single read call waits up to 1000 ms and may return fewer bytes than asked. The method
        // does not loop to fill the rest.
        int onceReadLength = 1000;
        sslSocket.setSoTimeout(onceReadLength);
        int peekSize = peekBuffer.size();
        // Only the shortfall is read, so asking for 10 bytes with 1 peeked reads up to 9.
        byte[] data = new byte[expectDataLength - peekSize];
        int readLength = readStream.read(data);
        if (readLength == data.length && peekBuffer.isEmpty()) {
            return data;
        }
        // End of stream with nothing peeked gives an empty array. A read timeout instead
        // propagates as SocketTimeoutException.
        if (readLength <= 0 && peekBuffer.isEmpty()) {
            return new byte[0];
        }
        // Peeked bytes first, then the bytes just read
        byte[] buffer = new byte[Math.max(readLength, 0) + peekSize];
        if (!peekBuffer.isEmpty()) {
            System.arraycopy(ArrayUtil.byteListToArray(peekBuffer), 0, buffer, 0, peekSize);
            peekBuffer.clear();
        }
        if (readLength > 0) {
            System.arraycopy(data, 0, buffer, peekSize, readLength);
        }
        return buffer;
    }

    public void reset() {
        // The stream is reset only if it supports mark; otherwise this method does nothing.
        boolean markSupported = readStream.markSupported();
        if (markSupported) {
            try {
                readStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int write(byte[] buffer) throws IOException {
        // Flushing sends the bytes at once. The full length is returned because write(byte[])
        // either writes every byte or throws.
        writeStream.write(buffer);
        writeStream.flush();
        return buffer.length;
    }
}
