// Stand-in for BouncyCastle's AlgorithmIdentifier (org.bouncycastle.asn1.x509, renamed here crypto.keys.*): an
// algorithm OID and its DER-encoded parameters (null when absent).
package crypto.keys;

import asn1.ObjectIdentifier;
import java.io.IOException;
import keyinfo.DerCodec;

public class AlgorithmIdentifier {
    public final ObjectIdentifier algorithm;
    public final byte[] parameters;

    public AlgorithmIdentifier(ObjectIdentifier algorithm, byte[] parameters) {
        this.algorithm = algorithm;
        this.parameters = parameters;
    }

    /** From the contents of its SEQUENCE. */
    public static AlgorithmIdentifier fromContents(byte[] contents) throws IOException {
        DerCodec in = new DerCodec(contents);
        ObjectIdentifier oid = ObjectIdentifier.fromContents(in.read(0x06));
        return new AlgorithmIdentifier(oid, in.hasMore() ? in.readItem() : null);
    }

    public byte[] getEncoded() {
        return DerCodec.encode(0x30, DerCodec.encode(0x06, algorithm.getContents()), parameters);
    }
}
