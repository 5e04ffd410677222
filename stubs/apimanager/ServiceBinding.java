// Stand-in for Play services' service binding of a client (an AAR), written from app/bluetooth/DeviceTask
// type 12: the client, its manager and API key, the account and scopes, and whether it is bound.
package apimanager;

public final class ServiceBinding {
    public Object client;
    public Object manager;
    public Object apiKey;
    public Object accountAccessor;
    public Object scopes;
    public boolean bound;
}
