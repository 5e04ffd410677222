package com.pax.gl.extprinter.entity;

/**
 * Font size of the ASCII characters of a text unit.
 */
public enum EAsciiFontSize {
    NORMAL
}
