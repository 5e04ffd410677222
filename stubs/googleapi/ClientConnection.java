// Stand-in for Play services' per-API client connection (an AAR), written from app/bluetooth/DeviceTask
// type 12 and TaskRunner types 15/16: its client (log), failure and disconnect.
package googleapi;

import com.google.android.gms.common.ConnectionResult;

import gmsservice.BaseClient;

public abstract class ClientConnection {
    public BaseClient log;

    public abstract void onConnectionFailed(ConnectionResult result, Exception exception);

    public abstract void disconnect();
}
