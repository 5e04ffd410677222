/*
 * TimerTask that, when fired, moves a BleDevice to a disconnect state through its setState and
 * then schedules a follow-up on that device's handler. The handler must be non-null by the time
 * the task runs.
 */
package app.websocket;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

public final class ConnectionTimerTask extends TimerTask {
    public final BleDevice connection;
    public final int type;

    /**
     * Any type other than 0, for example 1 or -1, takes the branch that sets Disconnected
     * directly.
     */
    public ConnectionTimerTask(BleDevice connection, int type) {
        super();
        this.type = type;
        this.connection = connection;
    }

    @Override
    public final void run() {
        ConnectionState connectionState = ConnectionState.Disconnected;
        int type = this.type;
        BleDevice connection = this.connection;
        // Both branches post message 5 after one second; type 0 moves to Disconnecting first.
        switch (type) {
            case 0:
                Log.i("e", "ConnectionTimerTask");
                connection.setState(ConnectionState.Disconnecting);
                Message message = new Message();
                message.what = 5;
                connection.handler.sendMessageDelayed(message, 1000L);
                return;
            default:
                connection.setState(connectionState);
                Message message2 = new Message();
                message2.what = 5;
                connection.handler.sendMessageDelayed(message2, 1000L);
                return;
        }
    }
}
