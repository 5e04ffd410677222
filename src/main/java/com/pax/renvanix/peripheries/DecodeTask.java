package com.pax.renvanix.peripheries;

/** One asynchronous decode: decodes data on the executor thread and hands the result to callback. */
public class DecodeTask implements Runnable {

    public final RenvaNixScanDecoder decoder;
    public final RenvaNixScanDecoder.DecodeCallback callback;
    public final byte[] data;

    public DecodeTask(RenvaNixScanDecoder decoder, RenvaNixScanDecoder.DecodeCallback callback, byte[] data) {
        this.decoder = decoder;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onDecoded(decoder.decode(data));
    }
}
