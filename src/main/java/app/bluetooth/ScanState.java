/*
 * Holds four counters and two int buffers that reset clears together. The buffers are not
 * allocated here: they must be assigned before reset, which throws NullPointerException if either
 * is null.
 */
package app.bluetooth;

public final class ScanState {

    public int countA;
    public int countB;
    public int countC;
    public int countD;
    public int[] primaryBuffer;
    public int[] secondaryBuffer;
    public final int mode;
    
    public ScanState(int mode) {
        this.mode = mode;
    }
    
    /**
     * Both switch branches do the same work, so mode does not change what reset clears: the
     * counters first, then every element of each buffer.
     */
    public final void reset() {
        switch (this.mode) {
            default: {
                this.countA = 0;
                this.countB = 0;
                this.countC = 0;
                this.countD = 0;
                for (int i = 0; i < this.primaryBuffer.length; i++) {
                    this.primaryBuffer[i] = 0;
                }
                for (int i = 0; i < this.secondaryBuffer.length; i++) {
                    this.secondaryBuffer[i] = 0;
                }
                return;
            }
            case 0: {
                this.countA = 0;
                this.countB = 0;
                this.countC = 0;
                this.countD = 0;
                for (int i = 0; i < this.primaryBuffer.length; i++) {
                    this.primaryBuffer[i] = 0;
                }
                for (int i = 0; i < this.secondaryBuffer.length; i++) {
                    this.secondaryBuffer[i] = 0;
                }
                return;
            }
        }
    }
}
