/*
 * Describes one barcode line for a printer: the content string plus symbology, module width,
 * height and alignment. Each constructor first resets every field to its default (UPC_A, width 2,
 * height 162, centered) and then applies only the arguments it takes. The enum and Integer setters
 * skip null, so a null argument keeps its default. Setters return the same object so calls can be
 * chained.
 */
package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ILine;

public class BarcodeLine implements ILine {
    private String barcode;
    private EBarCodeType barCodeType;
    private Integer width;
    private Integer height;
    private EAlign align;
    private Integer textPosition;

    public BarcodeLine(String barcode) {
        initDefaults();

        setBarcode(barcode);
    }

    public BarcodeLine(String barcode, EAlign align) {
        initDefaults();

        setBarcode(barcode);
        setAlign(align);
    }

    public BarcodeLine(String barcode, EBarCodeType barCodeType) {
        initDefaults();

        setBarcode(barcode);
        setBarCodeType(barCodeType);
    }

    public BarcodeLine(String barcode, EBarCodeType barCodeType, EAlign align) {
        initDefaults();

        setBarcode(barcode);
        setBarCodeType(barCodeType);
        setAlign(align);
    }

    public BarcodeLine(String barcode, EBarCodeType barCodeType, EAlign align, Integer width, Integer height) {
        initDefaults();

        setBarcode(barcode);
        setBarCodeType(barCodeType);
        setAlign(align);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Runs first in every constructor so that the null-skipping setters that follow fall back to
     * these values; e.g. new BarcodeLine("123", null, null, null, 80) ends up UPC_A, centered,
     * width 2, height 80.
     */
    private void initDefaults() {
        barcode = null;
        barCodeType = EBarCodeType.UPC_A;
        width = 2;
        height = 162;
        align = EAlign.CENTER;
        textPosition = 0;
    }

    public EAlign getAlign() {
        return align;
    }

    public EBarCodeType getBarCodeType() {
        return barCodeType;
    }

    public String getBarcode() {
        return barcode;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public BarcodeLine setAlign(EAlign align) {
        if (align != null) {
            this.align = align;
        }
        return this;
    }

    public BarcodeLine setBarCodeType(EBarCodeType barCodeType) {
        if (barCodeType != null) {
            this.barCodeType = barCodeType;
        }
        return this;
    }

    /**
     * Unlike the other setters, null is stored as given, so the barcode content itself may be
     * null.
     */
    public BarcodeLine setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    public BarcodeLine setHeight(Integer height) {
        if (height != null) {
            this.height = height;
        }
        return this;
    }

    public BarcodeLine setWidth(Integer width) {
        if (width != null) {
            this.width = width;
        }
        return this;
    }
}
