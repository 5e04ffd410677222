/*
 * Wraps an IBinder so it can be handed out as a FlagProvider. asBinder returns the wrapped binder,
 * but every flag method throws UnsupportedOperationException and never reaches the binder.
 */
package app.flags;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class FlagProviderProxy
    implements FlagProvider, IInterface {

        /**
         * Set once in the constructor and returned unchanged by asBinder.
         */
        public final IBinder binder;


    public FlagProviderProxy(IBinder binder)
    {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public void init(IObjectWrapper wrapper) {
        // Each of the five interface methods throws like this, so a caller that got this proxy
        // from asInterface fails on its first flag call.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBooleanFlagValue(String name, boolean fallback, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIntFlagValue(String name, int fallback, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLongFlagValue(String name, long fallback, int type) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getStringFlagValue(String name, String fallback, int type) {
        throw new UnsupportedOperationException();
    }

}
