package tcp;

/**
 * A reader's TCP client socket and the listener its errors go to; TerminalTaskThread type 5 shuts
 * the socket's input down to stop the read loop.
 */
public final class TcpClient {
    public Object socket;
    public Object listener;
}
