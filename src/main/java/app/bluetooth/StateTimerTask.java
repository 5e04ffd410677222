/*
 * When the timer fires, this task sets the owning connection's state and posts message 5 to the
 * owner's handler with a one-second delay. Task type 0 sets state 4, which the USB reader's
 * messages call Disconnecting. Any other type sets state 1 (Disconnected). The owner's handler
 * must be set before the task runs.
 */
package app.bluetooth;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

public final class StateTimerTask extends TimerTask
{
    public final BluetoothConnection owner;
    public final int taskType;
    
    public StateTimerTask(final BluetoothConnection owner, final int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                Log.i("s", "ConnectionTimerTask");
                this.owner.setState(4);
                final Message message = new Message();
                message.what = 5;
                this.owner.handler.sendMessageDelayed(message, 1000L);
                return;
            }

            // Every type other than 0 takes this branch, so any new type must get its own case
            // above.
            default: {
                this.owner.setState(1);
                final Message message = new Message();
                message.what = 5;
                this.owner.handler.sendMessageDelayed(message, 1000L);
                return;
            }
        }
    }
}
