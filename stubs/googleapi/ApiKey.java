// Stand-in for Play services' API key (an AAR), written from app/bluetooth/DeviceTask type 12: names one
// API of the API manager.
package googleapi;

public final class ApiKey {
    public final String name;

    public ApiKey(String name) {
        this.name = name;
    }
}
