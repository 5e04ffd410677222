/*
 * Builds one printed text line as an ordered list of text units plus a line spacing that defaults
 * to 30. Each addUnit overload that takes fields creates a fresh TextUnit, copies only the
 * parameters it accepts onto it, appends it and returns this, so units can be chained and keep
 * call order. Attributes an overload does not take are left as TextUnit sets them. createUnit
 * hands out a detached unit that the caller fills and then attaches with addUnit(ITextUnit).
 * getUnitList returns the live internal list, so changes made through it alter this line.
 */
package com.pax.gl.extprinter.entity;

import com.pax.gl.extprinter.inf.ITextLine;

import java.util.ArrayList;
import java.util.List;

public class TextLine implements ITextLine {
    private Integer lineSpacing;
    /**
     * Kept in insertion order; repeated text or repeated units stay as separate entries.
     */
    private List<ITextUnit> units;

    public TextLine() {
        initDefaults();
        units = new ArrayList<>();
    }

    /**
     * A null lineSpacing keeps 30, because initDefaults runs first and setLineSpacing ignores
     * null; e.g. new TextLine(null).getLineSpacing() returns 30.
     */
    public TextLine(Integer lineSpacing) {
        initDefaults();
        setLineSpacing(lineSpacing);
        units = new ArrayList<>();
    }

    private void initDefaults() {
        lineSpacing = 30;
    }

    /**
     * Widest overload, setting every styling value the other field-taking overloads set plus
     * charSpacing. Arguments are forwarded as given, including null, so how a null is handled
     * rests with the TextUnit setters.
     */
    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align,
                             Integer style, Integer scaleWidth, Integer scaleHeight,
                             Integer charSpacing, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        unit.setCharSpacing(charSpacing);
        units.add(unit);
        return this;
    }

    @Override
    public ITextUnit createUnit() {
        return new TextUnit();
    }

    @Override
    public Integer getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public List<ITextUnit> getUnitList() {
        return units;
    }

    @Override
    public ITextLine setLineSpacing(Integer lineSpacing) {
        // Null is ignored, so the previous spacing stays in effect.
        if (lineSpacing != null) {
            this.lineSpacing = lineSpacing;
        }
        return this;
    }

    @Override
    public ITextLine addUnit(String text, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setWeight(weight);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setWeight(weight);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAlign align, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setWeight(weight);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAlign align, Integer style, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setWeight(weight);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setWeight(weight);
        unit.setStyle(style);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight) {
        ITextUnit unit = new TextUnit();
        unit.setText(text);
        unit.setAsciiSize(asciiSize);
        unit.setChineseSize(chineseSize);
        unit.setAlign(align);
        unit.setStyle(style);
        unit.setWeight(weight);
        unit.setScaleHeight(scaleHeight);
        unit.setScaleWidth(scaleWidth);
        units.add(unit);
        return this;
    }

    @Override
    public ITextLine addUnit(ITextUnit unit) {
        // A null unit is dropped, so this method never puts a null entry into the list.
        if (unit != null) {
            units.add(unit);
        }

        return this;
    }
}
