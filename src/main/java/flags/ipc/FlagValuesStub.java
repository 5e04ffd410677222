/*
 * Dispatches incoming Binder transactions for a flag lookup service to the FlagProviderStub that
 * subclasses this stub. After the interface token is checked, codes 1 to 5 map to init and to the
 * boolean, int, long and string flag reads. Each case reads its arguments from the request parcel
 * in a fixed order, then writes a no-exception header followed by the result. Codes above 0xFFFFFF
 * go to Binder's default handling first, and codes that nothing handles return false.
 */
package flags.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.flags.FlagProvider;
import app.flags.FlagProviderStub;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract class FlagValuesStub extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int pCode, Parcel pData, Parcel pReply, int pFlags) throws RemoteException {
        boolean b = false;
        // Codes above the last user transaction are left to Binder itself
        if (pCode > 0xFFFFFF) {
            b = super.onTransact(pCode, pData, pReply, pFlags);
        } else {
            // The caller must write the matching interface token at the start of the parcel, or
            // enforceInterface throws before any flag is read.
            pData.enforceInterface(getInterfaceDescriptor());
        }
        if (b) {
            return true;
        }
        // The cast requires every concrete subclass to be a FlagProviderStub; any other subclass
        // fails here with a ClassCastException.
        FlagProvider p = (FlagProviderStub) this;
        switch (pCode) {
            case 1: {
                p.init(IObjectWrapper.Stub.asInterface(pData.readStrongBinder()));
                pReply.writeNoException();
                return true;
            }
            case 2: {
                // Request layout: string name, int default, int source. A nonzero default counts
                // as true, so 0 means false and 5 means true.
                String flagName = pData.readString();
                int marker = ParcelHelper.marker;
                int defaultValue = pData.readInt();
                int source = pData.readInt();
                boolean flagValue = p.getBooleanFlagValue(flagName, defaultValue != 0, source);
                pReply.writeNoException();
                pReply.writeInt(flagValue ? 1 : 0);
                return true;
            }
            case 3: {
                String flagName = pData.readString();
                int defaultValue = pData.readInt();
                int source = pData.readInt();
                int flagValue = p.getIntFlagValue(flagName, defaultValue, source);
                pReply.writeNoException();
                pReply.writeInt(flagValue);
                return true;
            }
            case 4: {
                // Request layout: string name, long default, int source; the reply is one long.
                String flagName = pData.readString();
                long defaultValue = pData.readLong();
                int source = pData.readInt();
                long flagValue = p.getLongFlagValue(flagName, defaultValue, source);
                pReply.writeNoException();
                pReply.writeLong(flagValue);
                return true;
            }
            case 5: {
                // Request layout: string name, string default, int source; the reply is one
                // string.
                String flagName = pData.readString();
                String defaultValue = pData.readString();
                int source = pData.readInt();
                String flagValue = p.getStringFlagValue(flagName, defaultValue, source);
                pReply.writeNoException();
                pReply.writeString(flagValue);
                return true;
            }
        }
        return false;
    }
}
