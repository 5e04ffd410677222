package com.pax.renvanix.fullIntegration;

import com.pax.renvanix.aidl.BaseAIDLCallback;

/** Card authorisation through the terminal. */
public class AuthorizeCard {

    public interface AuthorizeCallback extends BaseAIDLCallback {
        /** The terminal starts asking for the PIN. */
        void onEnterPinStart();
    }
}
