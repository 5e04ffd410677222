package app.transaction;

/**
 * A terminal outcome for the Dart side: the payload (or null), a message and a status
 * (1 success, 2 timeout, 3 any other failure; EventMapper.codeValue gives the JSON code).
 */
public abstract class PosResponse {

    public final Object data;
    public final String message;
    public final int code;

    public PosResponse(Object data, String message, int code) {
        this.data = data;
        this.message = message;
        this.code = code;
    }
}
