// Stand-in for the ESC/POS printer library's link callback (not available here); written from its implementer DynamiteLoader.
package com.pax.gl.extprinter.inf;

import com.pax.gl.extprinter.exception.CommException;

public interface ICommListener {
    byte[] onRecv(int expLen) throws CommException;

    void onSend(byte[] data) throws CommException;

    void onReset();
}
