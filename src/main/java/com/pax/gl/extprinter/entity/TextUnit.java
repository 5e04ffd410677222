/*
 * A mutable fluent holder for one text run. Each setter stores its argument as given and returns
 * the same object, so calls chain, as in setText(...).setAlign(...). No setter checks its value,
 * and because the numeric fields are boxed Integers, a null passed in replaces the default.
 */
package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

/**
 * One run of text in a TextLine with its font and placement; normal size, left aligned, style 0,
 * scale 1 and no extra spacing unless set.
 */
public class TextUnit implements ITextLine.ITextUnit {
    /**
     * Starts as an empty string rather than null, so a unit that never had setText called still
     * has text.
     */
    private String text = "";
    private EAsciiFontSize asciiSize = EAsciiFontSize.NORMAL;
    private EChineseFontSize chineseSize = EChineseFontSize.NORMAL;
    private EAlign align = EAlign.LEFT;
    private Integer style = 0;
    /**
     * Weight starts at 1, a default that the class comment does not list.
     */
    private Integer weight = 1;
    private Integer scaleWidth = 1;
    /**
     * A scale of 1 in both width and height leaves the glyphs at their base size.
     */
    private Integer scaleHeight = 1;
    private Integer charSpacing = 0;

    @Override
    public ITextLine.ITextUnit setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setAsciiSize(EAsciiFontSize asciiSize) {
        this.asciiSize = asciiSize;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setChineseSize(EChineseFontSize chineseSize) {
        this.chineseSize = chineseSize;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setAlign(EAlign align) {
        this.align = align;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setStyle(Integer style) {
        this.style = style;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setWeight(Integer weight) {
        this.weight = weight;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setScaleWidth(Integer scaleWidth) {
        this.scaleWidth = scaleWidth;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setScaleHeight(Integer scaleHeight) {
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public ITextLine.ITextUnit setCharSpacing(Integer charSpacing) {
        this.charSpacing = charSpacing;
        return this;
    }
}
