// Stand-in for the comm-helper library's Bluetooth link (not available here); written from its callers.
package com.pax.gl.commhelper;

public interface ICommBt extends IComm {
}
