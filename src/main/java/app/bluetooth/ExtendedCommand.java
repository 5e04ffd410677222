package app.bluetooth;

/**
 * One extended SCRA command for TerminalTaskThread type 0: the 2-byte command code (address), its
 * data, the device it goes through (sender), and the lock that keeps its chunks together.
 */
public final class ExtendedCommand {
    public final Object lock;
    public final byte[] address;
    public final byte[] data;
    public final MscraDevice sender;

    public ExtendedCommand(MscraDevice sender, byte[] address, byte[] data) {
        this.lock = sender;
        this.sender = sender;
        this.address = address;
        this.data = data;
    }
}
