/*
 * Builds a fixed set of object identifiers from dotted-decimal strings when the interface is first
 * initialized, through its two constant initializers. buildOids runs first to set oids, then
 * registerAll runs to set registered, in declaration order. Both create root identifiers and
 * derive child arcs with branch and s_2.s, and most of the returned objects are dropped. Any
 * lasting effect of those identifiers must therefore come from inside the ObjectIdentifier
 * constructor, branch and s_2.s.
 */
package app.crypto.asn1;

import com.google.android.gms.internal.clearcut.s_2;

import asn1.ObjectIdentifier;

public interface OidRegistry {
    /**
     * Holds only the last identifier that buildOids creates; every other identifier built there is
     * not kept by this interface.
     */
    ObjectIdentifier oids = buildOids();

    /**
     * Is true once the interface is initialized, since registerAll has no other return path.
     */
    boolean registered = registerAll();

    static ObjectIdentifier buildOids() {
        ObjectIdentifier ior = new ObjectIdentifier("2.16.840.1.113730.1");
        ior.branch("1");
        ior.branch("2");
        ior.branch("3");
        ior.branch("4");
        ior.branch("7");
        ior.branch("8");
        ior.branch("12");
        ior.branch("13");

        ObjectIdentifier ust = new ObjectIdentifier("2.16.840.1.113733.1");
        ust.branch("6.3");
        ust.branch("6.9");
        ust.branch("6.11");
        ust.branch("6.13");
        ust.branch("6.15");
        ust.branch("8.1");

        new ObjectIdentifier("2.16.840.1.113719").branch("1.9.4.1");

        ObjectIdentifier p10 = new ObjectIdentifier("1.2.840.113533.7");
        p10.branch("65.0");
        p10.branch("66.10");

        new ObjectIdentifier("1.3.6.1.5.5.8.1.2");
        new ObjectIdentifier("1.3.6.1.4.1.188.7.1.1.2");
        // Because branch returns an identifier, pad is the object returned for arc 1, and the four
        // branches below are taken on it rather than on the root.
        ObjectIdentifier pad = new ObjectIdentifier("1.3.6.1.4.1.3029").branch("1");
        pad.branch("1.1");
        pad.branch("1.2");
        pad.branch("1.3");
        pad.branch("1.4");

        ObjectIdentifier lib = new ObjectIdentifier("1.3.6.1.4.1.1722.12.2");
        lib.branch("1.5");
        lib.branch("1.8");
        s_2.s(lib, "1.12", "1.16", "2.4", "2.5");
        lib.branch("2.7");
        lib.branch("2.8");
        // The calls are chained here, so 8 is branched from the object returned for arc 3, not
        // from lib.
        lib.branch("3").branch("8");

        return new ObjectIdentifier("1.3.6.1.4.1.11591.4.11");
    }

    static boolean registerAll() {
        new ObjectIdentifier("1.3.6.1.4.1.18227.2.1");
        new ObjectIdentifier("2.16.840.1.114027.80.4.1");
        new ObjectIdentifier("2.16.840.1.113894.746875.1.1");

        ObjectIdentifier publicKey = new ObjectIdentifier("2.16.840.1.114027.80.8.1");
        publicKey.branch("1");
        s_2.s(publicKey, "2", "3", "4", "5");
        s_2.s(publicKey, "6", "7", "8", "9");
        s_2.s(publicKey, "10", "11", "12", "13");
        publicKey.branch("14");
        publicKey.branch("15");
        publicKey.branch("16");

        return true;
    }
}
