package common;

import app.syvivia.SyviViaBridge;
import callback.ResultCallback;
import io.flutter.plugin.common.EventChannel;
import java.io.InputStream;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.InputDecryptor;

/**
 * Merged relay. Kind 29: the reader event channel's stream handler, which keeps the event sink in
 * the bridge's tertiary while Flutter listens. Kind 11: the decryptor built by
 * SyviViaBridge.createDecryptor (the bridge's cipher over a stream). Other kinds pass a result on
 * to the callback they wrap.
 */
public final class Relay implements EventChannel.StreamHandler, InputDecryptor, ResultCallback {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public Relay(Object owner, int kind) {
        this(owner, null, kind);
    }

    public Relay(Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        ((SyviViaBridge) this.owner).tertiary = events;
    }

    @Override
    public void onCancel(Object arguments) {
        ((SyviViaBridge) this.owner).tertiary = null;
    }

    @Override
    public AlgorithmIdentifier getAlgorithmIdentifier() {
        return (AlgorithmIdentifier) this.extra;
    }

    @Override
    public InputStream getInputStream(InputStream input) {
        return new CipherInputStream(input, (Cipher) ((SyviViaBridge) this.owner).primary);
    }

    @Override
    public void onResult(Object result) {
        ((ResultCallback) this.owner).onResult(result);
    }

    @Override
    public void onFailure(Throwable error) {
        ((ResultCallback) this.owner).onFailure(error);
    }
}
