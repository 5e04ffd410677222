// Stand-in for BouncyCastle's SPHINCS256KeyParams (obfuscated name kept by its callers): the version and the tree
// digest algorithm (b) of a SPHINCS-256 key, read from the DER of the key's algorithm parameters.
package ea;

import crypto.keys.AlgorithmIdentifier;
import java.io.IOException;
import keyinfo.DerCodec;

public class i_2 {
    public final AlgorithmIdentifier b;

    public i_2(AlgorithmIdentifier treeDigest) {
        this.b = treeDigest;
    }

    public static i_2 q(byte[] der) throws IOException {
        DerCodec in = new DerCodec(new DerCodec(der).read(0x30));
        if (in.peekTag() == 0x02) {
            in.read(0x02);
        }
        return new i_2(AlgorithmIdentifier.fromContents(in.read(0x30)));
    }
}
