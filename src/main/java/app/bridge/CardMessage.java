package app.bridge;

import app.syvivia.SyviViaBridge;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultSecretKeySizeProvider;
import org.bouncycastle.operator.InputDecryptor;
import org.bouncycastle.operator.OperatorCreationException;

import util.ObfuscatedUtils;

/**
 * A message to or from a reader: either a text (type 2; hex when it is a command) or raw bytes.
 */
public final class CardMessage {
    public final int type;
    public final String text;
    public final byte[] data;
    /** SDK container role (type 29): the licence/RUC service slots and the holder of the session services. */
    public Object primary;
    public Object secondary;

    public CardMessage(String text, int type) {
        this.type = type;
        this.text = text;
        this.data = null;
    }

    /**
     * Type 29 builds the e-invoice SDK's object graph around one session: the licence/RUC slots in primary and, in
     * secondary, the session, token, certificate and QR services.
     */
    public CardMessage(int type) {
        this.type = type;
        this.text = null;
        this.data = null;
        app.license2.DeviceSdk sdk = new app.license2.DeviceSdk();
        this.primary = new serializer.TlvHandler();
        app.tasks.MultiTaskHandler services = new app.tasks.MultiTaskHandler(type, false);
        services.sessionService = new tasks.Buffer3(sdk);
        services.tokenService = new invoice.SdkHolder(sdk);
        services.certificateService = new tasks.Buffer3(sdk);
        services.qrService = new invoice.SdkHolder(sdk, true);
        this.secondary = services;
    }

    /** The USB-serial drivers' buffers (usbserial.UsbSerialDriver): the write buffer and a read buffer. */
    public Object receiveBuffer;
    public java.nio.ByteBuffer byteBuffer;

    /** A buffer holder of the given type for a USB-serial driver, which sets the two buffers. */
    public CardMessage(int type, boolean withText) {
        this.type = type;
        this.text = withText ? "" : null;
        this.data = null;
    }

    /** Type 7, the PKCS#12 reader's PBE decryptor builder: its JCA helper and its key-size provider. */
    public Object helper;
    public Object registry;

    /**
     * Type 1, the PKCS#12 reader's decryptor provider for a shrouded key: the builder (a kind-4 BoundedQueue) in
     * primary and the password in secondary.
     */
    public CardMessage(int type, Object builder, char[] password) {
        this.type = type;
        this.text = null;
        this.data = null;
        this.primary = builder;
        this.secondary = password;
    }

    /**
     * Type 1: the decryptor for a shrouded key's algorithm (PKCS#12 PBE, PBES1 or PBES2), made by a kind-4 bridge over
     * the builder's helper. It is a TypedBridge whose value is the initialised Cipher.
     */
    public InputDecryptor createDecryptor(AlgorithmIdentifier algorithm) throws OperatorCreationException {
        CardMessage builder = new CardMessage(7, false);
        builder.helper = ((BoundedQueue) this.primary).helper;
        builder.registry = DefaultSecretKeySizeProvider.INSTANCE;
        SyviViaBridge provider = new SyviViaBridge(builder, (char[]) this.secondary);
        provider.createDecryptor(algorithm);
        TypedBridge decryptor = new TypedBridge(algorithm, 22);
        decryptor.value = provider.primary;
        return decryptor;
    }

    public CardMessage(byte[] data) {
        this.type = 1;
        this.text = null;
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    /** The text given at construction, or "" for a byte message. */
    public final String getDataHex() {
        return this.text != null ? this.text : "";
    }

    /** The text, or the bytes as uppercase hex. */
    public final String getPayload() {
        if (this.text != null) {
            return this.text;
        }
        return this.data == null ? "" : ObfuscatedUtils.bytesToHex(this.data);
    }
}
