package com.pax.gl.extprinter.entity;

/**
 * Symbology of a printed barcode.
 */
public enum EBarCodeType {
    UPC_A
}
