package tasks;

import com.pax.poslink.aidl.ProcessAIDL;

/**
 * Cancels an AIDL process: marks it cancelled and drops its link, so the request in progress
 * returns an error.
 */
public class SetGrayTask implements Runnable {
    public final ProcessAIDL process;

    public SetGrayTask(ProcessAIDL process) {
        this.process = process;
    }

    @Override
    public void run() {
        process.cancelFlag = 1;
        process.connection.disconnect();
    }
}
