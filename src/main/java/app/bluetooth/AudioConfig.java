package app.bluetooth;

/**
 * Settings of the audio-jack link. A timer delay of -1 switches that decoder timer off.
 */
public final class AudioConfig {
    public boolean stopRequested;
    public boolean paused;
    public InversionMode inversion = InversionMode.NON_INVERTED;
    public int timer1Delay = -1;
    public int timer2Delay = -1;
    public int timer3Delay = -1;
    /** Sample level above which a sample counts as a 1 (below its negative, a 0). */
    public short defaultThreshold = 2000;

    public static AudioConfig defaults() {
        return new AudioConfig();
    }
}
