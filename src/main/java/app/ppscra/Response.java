package app.ppscra;

/** A command sent to a PPSCRA reader whose response is awaited; code is the command byte. */
public final class Response {
    public final byte code;

    public Response(byte code) {
        this.code = code;
    }
}
