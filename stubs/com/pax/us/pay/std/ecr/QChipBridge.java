// Stand-in for the payment app's AIDL interface QChipBridge (com.pax.us.pay.std.ecr), the card-detect
// service; written from its callers here (PaxQChipAIDL, QChipServiceConnection).
package com.pax.us.pay.std.ecr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface QChipBridge extends IInterface {

    String doQchip(byte mode, QChipListener listener) throws RemoteException;

    void stopQchip() throws RemoteException;

    abstract class Stub extends Binder implements QChipBridge {
        public static final String DESCRIPTOR = "com.pax.us.pay.std.ecr.QChipBridge";
        public static final int TRANSACTION_doQchip = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_stopQchip = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the binder is in this process, else a proxy that transacts. */
        public static QChipBridge asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof QChipBridge) {
                return (QChipBridge) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_doQchip) {
                data.enforceInterface(DESCRIPTOR);
                byte mode = data.readByte();
                IBinder listener = data.readStrongBinder();
                String result = doQchip(mode, listener == null ? null : new ListenerProxy(listener));
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            if (code == TRANSACTION_stopQchip) {
                data.enforceInterface(DESCRIPTOR);
                stopQchip();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements QChipBridge {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String doQchip(byte mode, QChipListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(mode);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_doQchip, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopQchip() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopQchip, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        static final class ListenerProxy implements QChipListener {
            private final IBinder remote;

            ListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTransEnd(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(QChipListener.Stub.DESCRIPTOR);
                    data.writeString(result);
                    remote.transact(QChipListener.Stub.TRANSACTION_onTransEnd, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
