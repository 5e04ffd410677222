package com.pax.renvanix.aidl;

/** Common type of the callbacks that full-integration calls hand to their steps (IOneStep). */
public interface BaseAIDLCallback {
}
