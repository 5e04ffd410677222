/*
 * Presents a parsed public-key structure as a java.security PublicKey in X.509 form. Serialization
 * writes the bytes from getEncoded, and readObject parses them with AsnParser and converts the
 * result back into the transient keyInfo. Equality and hashing look only at the raw key data, not
 * at the algorithm identifier, and the algorithm name comes from that identifier's OID.
 */
package crypto.keys2;

import crypto.codec.Base64Codec;

import crypto.convert.KeyConverter;

import crypto.keys.AlgorithmIdentifier;

import crypto.keys.PublicKeyInfo;

import crypto.names.AlgorithmNames;

import keyinfo.AsnParser;

import bytes.ByteArrays;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PublicKey;
import java.util.Arrays;

public final class PublicKeyWrapper implements PublicKey, Key {
    private static final long serialVersionUID = 1;
    public transient PublicKeyInfo keyInfo;

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        // The parsed structure must convert to this PublicKeyInfo type or the cast throws.
        this.keyInfo = (PublicKeyInfo) KeyConverter.convert(AsnParser.parse((byte[]) objectInputStream.readObject()));
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeObject(getEncoded());
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PublicKeyWrapper)) {
            return false;
        }
        PublicKeyWrapper publicKeyWrapper = (PublicKeyWrapper) obj;
        // Compares copies of the key bits only, so two keys with equal bits but different
        // algorithm parameters count as equal.
        return Arrays.equals(ByteArrays.copy(this.keyInfo.keyData), ByteArrays.copy(publicKeyWrapper.keyInfo.keyData));
    }

    public final String getAlgorithm() {
        return AlgorithmNames.getName(((AlgorithmIdentifier) this.keyInfo.parameters).algorithm);
    }

    public final byte[] getEncoded() {
        try {
            // On an IOException the method returns null rather than throwing.
            return Base64Codec.encode(this.keyInfo).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    public final String getFormat() {
        return "X.509";
    }

    public final int hashCode() {
        // Uses the same key bits as equals, so equal keys hash alike.
        return ByteArrays.hashCode(ByteArrays.copy(this.keyInfo.keyData));
    }
}
