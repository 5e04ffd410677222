package h;

/** Maps a PosResponse status to the "code" of the JSON reply. */
public final class EventMapper {

    private EventMapper() {
    }

    /**
     * Status 1 (success) gives 0, status 2 (timeout) gives 2, and every other status gives 1, the
     * code the request handler also uses for its failures.
     */
    public static int codeValue(int status) {
        switch (status) {
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }
}
