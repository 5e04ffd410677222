// Stand-in for the ESC/POS printer library's printable-line type (not available here); written from its callers.
package com.pax.gl.extprinter.inf;

public interface ILine {
}
