// Stand-in for Play services' API manager (an AAR), written from app/bluetooth/DeviceTask type 12: the
// client connection of each API key.
package googleapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiManager {
    public final Map<ApiKey, ClientConnection> clients = new ConcurrentHashMap<>();
}
