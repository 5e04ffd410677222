// Stand-in for the ESC/POS printer library's printer interface (not available here); written from RenvaNixBluetoothPrinter's calls.
package com.pax.gl.extprinter.inf;

import com.pax.gl.extprinter.exception.CommException;
import com.pax.gl.extprinter.exception.PrintException;

public interface IExtPrinter {
    void print(ILine line) throws CommException, PrintException;

    void reset() throws CommException, PrintException;

    void cutPaper(int mode) throws CommException, PrintException;

    void feedPaper(int dots) throws CommException, PrintException;

    void setGray(int gray) throws CommException, PrintException;
}
