package com.pax.gl.extprinter.entity;

/**
 * Horizontal placement of a printed line or unit.
 */
public enum EAlign {
    LEFT,
    CENTER,
    RIGHT
}
