// Stand-in for Play services' ObjectWrapper: a binder that carries a local object to a remote call.
package wrappers;

import android.os.Binder;

public final class ObjectWrapper extends Binder {
    public final Object wrapped;

    public ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }
}
