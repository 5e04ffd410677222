package status;

/**
 * Status of an SDK step (code 6: the licence was accepted) and, as code 0, the body of a RUC/DV lookup request: the
 * taxpayer's RUC and check digit. The code itself is not sent.
 */
public final class ErrorStatus {
    public final transient int code;
    public String ruc;
    public String dv;

    public ErrorStatus(int code) {
        this.code = code;
    }
}
