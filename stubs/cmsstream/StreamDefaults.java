// Stand-in for the default buffer size of BouncyCastle's CMS typed streams (renamed here cmsstream.StreamDefaults;
// CMSTypedStream keeps it as a private 32 KiB constant). The PKCS#12 reader in signing2.RucXmlWriter reads it and
// does not use it.
package cmsstream;

public final class StreamDefaults {
    public static final int DEFAULT = 32 * 1024;
}
