package signature;

/**
 * JWS signature algorithms with the JCA name each is computed with.
 */
public enum SignatureAlgorithm {
    HS256("HmacSHA256"),
    HS384("HmacSHA384"),
    HS512("HmacSHA512"),
    PS256("RSASSA-PSS"),
    PS384("RSASSA-PSS"),
    PS512("RSASSA-PSS");

    public final String jcaName;

    SignatureAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }
}
