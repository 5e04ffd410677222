package com.pax.gl.extprinter.entity;

/**
 * Font size of the Chinese characters of a text unit.
 */
public enum EChineseFontSize {
    NORMAL
}
