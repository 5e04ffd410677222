// Stand-in for the payment app's AIDL callback interface QChipListener (com.pax.us.pay.std.ecr), which the
// card-detect service calls with a JSON result; written from its only caller here (DetectResultListener).
package com.pax.us.pay.std.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QChipListener extends IInterface {

    void onTransEnd(String result) throws RemoteException;

    /** Binder side: a transaction carrying one string is handed to onTransEnd. */
    abstract class Stub extends Binder implements QChipListener {
        public static final String DESCRIPTOR = "com.pax.us.pay.std.ecr.QChipListener";
        public static final int TRANSACTION_onTransEnd = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onTransEnd) {
                data.enforceInterface(DESCRIPTOR);
                onTransEnd(data.readString());
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
