/*
 * Base for binder-side flag providers, with a static asInterface that turns an IBinder into a
 * FlagProvider.
 */
package app.flags;

import android.os.IBinder;
import android.os.IInterface;

import flags.ipc.FlagValuesStub;

public abstract class FlagProviderStub
    extends FlagValuesStub
    implements FlagProvider
{

    public static FlagProvider asInterface(IBinder binder)
    {
        if(binder == null)
            return null;
        // Returns null for a null binder. If the binder has a local FlagProvider under the
        // IFlagProvider descriptor, that object is used directly; otherwise a new
        // FlagProviderProxy wraps the binder.
        IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.flags.IFlagProvider");
        if(iinterface instanceof FlagProvider)
            return (FlagProvider)iinterface;
        else
            return new FlagProviderProxy(binder);
    }
}
