/*
 * Presents a parsed private-key structure and an optional attribute set as a java.security
 * PrivateKey in PKCS#8 form. Java serialization stores only the bytes from getEncoded; readObject
 * parses them back and rebuilds both transient fields. Equality and hashing use only the key
 * structure's own encoding, and the algorithm name is looked up from its algorithm identifier.
 */
package crypto.keys2;

import asn1.ASN1Set;

import crypto.encode.KeyEncoder;

import crypto.keys.AlgorithmIdentifier;

import crypto.keys.PrivateKeyInfo;

import crypto.names.AlgorithmNames;

import bytes.ByteArrays;
import crypto.convert.KeyConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.PrivateKey;
import java.util.Arrays;

public final class PrivateKeyWrapper implements PrivateKey, Key {
    private static final long serialVersionUID = 1;
    public transient PrivateKeyInfo keyInfo;
    public transient ASN1Set params;

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        // The bytes written by writeObject are parsed here; the attributes are kept apart from the
        // key, which KeyConverter rebuilds and which must come back as this PrivateKeyInfo type or
        // the cast throws.
        pkcs.PrivateKeyInfo info = pkcs.PrivateKeyInfo.fromBytes((byte[]) objectInputStream.readObject());
        this.params = info.attributes;
        this.keyInfo = (PrivateKeyInfo) KeyConverter.createPrivateKey(info);
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeObject(getEncoded());
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrivateKeyWrapper)) {
            return false;
        }
        PrivateKeyWrapper privateKeyWrapper = (PrivateKeyWrapper) obj;
        // Only keyInfo is compared, so two wrappers that differ only in params are equal.
        return Arrays.equals(this.keyInfo.getEncoded(), privateKeyWrapper.keyInfo.getEncoded());
    }

    public final String getAlgorithm() {
        return AlgorithmNames.getName(((AlgorithmIdentifier) this.keyInfo.parameters).algorithm);
    }

    public final byte[] getEncoded() {
        try {
            // Key and attributes are encoded together; an IOException yields null instead of an
            // exception.
            return KeyEncoder.encode(this.keyInfo, this.params).getEncoded();
        } catch (IOException e) {
            return null;
        }
    }

    public final String getFormat() {
        return "PKCS#8";
    }

    public final int hashCode() {
        // Hashes the same bytes that equals compares, keeping the two consistent.
        return ByteArrays.hashCode(this.keyInfo.getEncoded());
    }
}
