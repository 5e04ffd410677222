// Stand-in for Play services' API client base (an AAR), written from app/bluetooth/DeviceTask type 12 and
// TaskRunner type 16: whether it needs a signed-in account, getting the remote service, disconnecting.
package gmsservice;

import java.util.Set;

public abstract class BaseClient {
    public Set scopes;

    public abstract boolean requiresSignIn();

    public abstract void getRemoteService(AccountAccessor accountAccessor, Set scopes);

    public abstract void disconnect(String reason);
}
