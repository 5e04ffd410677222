// Stand-in for Play services' account accessor (an AAR), written from app/bluetooth/DeviceTask type 12:
// gives the account a client signs in with.
package gmsservice;

public interface AccountAccessor {
    android.accounts.Account getAccount();
}
