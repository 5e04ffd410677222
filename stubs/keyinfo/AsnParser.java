// Stand-in for BouncyCastle's SubjectPublicKeyInfo (renamed here keyinfo.AsnParser): a public key's algorithm and
// its key bits, read from and written to X.509 DER.
package keyinfo;

import crypto.keys.AlgorithmIdentifier;
import java.io.IOException;

public class AsnParser {
    public final AlgorithmIdentifier algorithmId;
    public final byte[] keyData;

    public AsnParser(AlgorithmIdentifier algorithmId, byte[] keyData) {
        this.algorithmId = algorithmId;
        this.keyData = keyData;
    }

    public static AsnParser parse(byte[] der) throws IOException {
        DerCodec in = new DerCodec(new DerCodec(der).read(0x30));
        AlgorithmIdentifier algorithmId = AlgorithmIdentifier.fromContents(in.read(0x30));
        byte[] bits = in.read(0x03);
        // the first byte of a BIT STRING counts the unused bits (0 for a key)
        return new AsnParser(algorithmId, java.util.Arrays.copyOfRange(bits, 1, bits.length));
    }

    public byte[] getEncoded() throws IOException {
        byte[] bits = new byte[keyData.length + 1];
        System.arraycopy(keyData, 0, bits, 1, keyData.length);
        return DerCodec.encode(0x30, algorithmId.getEncoded(), DerCodec.encode(0x03, bits));
    }
}
