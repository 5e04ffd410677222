/*
 * Interface constants whose initializers run when the interface is first initialized. They
 * construct ObjectIdentifier objects for a run of dotted strings, keep only the last one of the
 * first group as desCbcOid, and set initialized to true once the second group has been built.
 */
package crypto.oids;

import asn1.ObjectIdentifier;

public interface OidConstants {
    ObjectIdentifier desCbcOid = createDesCbcOid();
    boolean initialized = initialize();

    static ObjectIdentifier createDesCbcOid() {
        new ObjectIdentifier("1.3.14.3.2.2");
        new ObjectIdentifier("1.3.14.3.2.3");
        new ObjectIdentifier("1.3.14.3.2.4");
        new ObjectIdentifier("1.3.14.3.2.6");
        // Of the five identifiers built here, only this last one is returned and stored.
        return new ObjectIdentifier("1.3.14.3.2.7");
    }

    static boolean initialize() {
        new ObjectIdentifier("1.3.14.3.2.8");
        new ObjectIdentifier("1.3.14.3.2.9");
        new ObjectIdentifier("1.3.14.3.2.17");
        new ObjectIdentifier("1.3.14.3.2.26");
        new ObjectIdentifier("1.3.14.3.2.27");
        new ObjectIdentifier("1.3.14.3.2.29");
        new ObjectIdentifier("1.3.14.7.2.1.1");
        return true;
    }
}
