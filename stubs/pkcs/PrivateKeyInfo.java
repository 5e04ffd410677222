// Stand-in for BouncyCastle's PKCS#8 PrivateKeyInfo (renamed here pkcs.PrivateKeyInfo): version, algorithm, the
// encoded private key and the optional attributes, read from and written to DER.
package pkcs;

import asn1.ASN1Encodable;
import asn1.ASN1Set;
import asn1.ASN1UniversalPrimitive;
import asn1.DLSetValue;
import crypto.keys.AlgorithmIdentifier;
import java.io.IOException;
import java.util.ArrayList;
import keyinfo.DerCodec;

public class PrivateKeyInfo {
    public final AlgorithmIdentifier algorithmId;
    public final byte[] privateKey;
    public final ASN1Set attributes;

    public PrivateKeyInfo(AlgorithmIdentifier algorithmId, byte[] privateKey, ASN1Set attributes) {
        this.algorithmId = algorithmId;
        this.privateKey = privateKey;
        this.attributes = attributes;
    }

    public static PrivateKeyInfo fromBytes(byte[] der) throws IOException {
        DerCodec in = new DerCodec(new DerCodec(der).read(0x30));
        // The version is read and dropped, and the optional [1] public key of a version 1
        // structure is never read; BouncyCastle keeps both.
        in.read(0x02);
        AlgorithmIdentifier algorithmId = AlgorithmIdentifier.fromContents(in.read(0x30));
        byte[] key = in.read(0x04);
        ASN1Set attributes = null;
        if (in.hasMore() && in.peekTag() == 0xA0) {
            DerCodec set = new DerCodec(in.read(0xA0));
            ArrayList<ASN1Encodable> items = new ArrayList<>();
            while (set.hasMore()) {
                int tag = set.peekTag();
                items.add(new ASN1UniversalPrimitive(tag, set.read(tag)));
            }
            attributes = new DLSetValue(items.toArray(new ASN1Encodable[0]), null);
        }
        return new PrivateKeyInfo(algorithmId, key, attributes);
    }

    public byte[] getEncoded() throws IOException {
        byte[] attrs = null;
        if (attributes != null) {
            byte[] set = attributes.getEncoded();
            attrs = set.clone();
            attrs[0] = (byte) 0xA0;
        }
        // This stub always writes version 0 with no public key.
        return DerCodec.encode(0x30, DerCodec.encode(0x02, new byte[] {0}), algorithmId.getEncoded(),
                DerCodec.encode(0x04, privateKey), attrs);
    }
}
