/*
 * Opens the named SharedPreferences file in private mode (0) each time it is called, returning it
 * as a Callable result.
 */
package app.prefs;

import android.content.Context;

import java.util.concurrent.Callable;

public final class PrefsOpener implements Callable
{
    public final Context context;

    public PrefsOpener(Context context)
    {
        this.context = context;
    }

    @Override
    public final Object call()
    {
        return context.getSharedPreferences("google_sdk_flags", 0);
    }
}
