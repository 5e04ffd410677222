package app.syvivia;

/**
 * Wraps a single byte code, which is the argument to CardReader.handleResponse.
 */
public final class ResponseCode {
    public byte code;
}
