package app.serializer;

/**
 * The socket side of a SCRA reader's TCP link: the socket with its streams, the bytes to write
 * next (TerminalTaskThread type 6), the link that owns it, and running, whose clearing ends the
 * read loop.
 */
public final class DataWriter {
    public Object socket;
    public Object output;
    public Object input;
    public Object outgoing;
    public Object owner;
    public volatile boolean running;
}
