package tcp;

/** Told when a reader's TCP link fails; code 2 is a failed shutdown of the socket. */
public interface TcpClientListener {
    void notifyError(int code);
}
