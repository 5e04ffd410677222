// Stand-in for the payment app's AIDL interface POSLinkBridge (com.pax.us.pay.std.ecr), the ECR request
// service; written from its callers here (AIDL_renvanix, AIDLCallbackConnection).
package com.pax.us.pay.std.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares a binder interface with two calls, doTrans, which sends a request string and returns a
 * string, and abortTrans. Its Stub unmarshals incoming transactions after checking the interface
 * token, and its Proxy marshals outgoing calls through the remote binder.
 */
public interface POSLinkBridge extends IInterface {

    String doTrans(String request) throws RemoteException;

    void abortTrans() throws RemoteException;

    abstract class Stub extends Binder implements POSLinkBridge {
        public static final String DESCRIPTOR = "com.pax.us.pay.std.ecr.POSLinkBridge";
        public static final int TRANSACTION_doTrans = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_abortTrans = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, else a proxy that transacts. */
        public static POSLinkBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof POSLinkBridge) {
                return (POSLinkBridge) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_doTrans) {
                data.enforceInterface(DESCRIPTOR);
                String result = doTrans(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            if (code == TRANSACTION_abortTrans) {
                data.enforceInterface(DESCRIPTOR);
                abortTrans();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements POSLinkBridge {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String doTrans(String request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(request);
                    remote.transact(TRANSACTION_doTrans, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void abortTrans() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_abortTrans, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
