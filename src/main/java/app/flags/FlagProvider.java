/*
 * Binder interface with an init method taking a wrapped object and four typed getters, each given
 * a flag name, a fallback value and an int type.
 */
package app.flags;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface FlagProvider extends IInterface {

    void init(IObjectWrapper wrapper);
    boolean getBooleanFlagValue(String name, boolean fallback, int type);
    int getIntFlagValue(String name, int fallback, int type);
    long getLongFlagValue(String name, long fallback, int type);
    String getStringFlagValue(String name, String fallback, int type);

}
