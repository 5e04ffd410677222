package app.ppscra;

/**
 * The last card a PPSCRA reader read: the three tracks with their statuses, their encrypted forms,
 * the MagnePrint and the key serial number.
 */
public final class CardDataInfo {
    public String track1;
    public String track2;
    public String track3;
    public byte track1Status;
    public byte track2Status;
    public byte track3Status;
    public byte[] encryptedTrack1;
    public byte[] encryptedTrack2;
    public byte[] encryptedTrack3;
    public byte[] magnePrint;
    public byte[] magnePrintStatus;
    public byte[] keySerialNumber;

    /** Forgets the card: empty tracks and data, statuses 0. */
    public final void reset() {
        track1 = "";
        track2 = "";
        track3 = "";
        track1Status = 0;
        track2Status = 0;
        track3Status = 0;
        encryptedTrack1 = new byte[0];
        encryptedTrack2 = new byte[0];
        encryptedTrack3 = new byte[0];
        magnePrint = new byte[0];
        magnePrintStatus = new byte[0];
        keySerialNumber = new byte[0];
    }
}
