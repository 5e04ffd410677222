// Stand-in for the ESC/POS printer library's text-line interface (not available here); written from TextLine, its implementation here.
package com.pax.gl.extprinter.inf;

import com.pax.gl.extprinter.entity.EAlign;
import com.pax.gl.extprinter.entity.EAsciiFontSize;
import com.pax.gl.extprinter.entity.EChineseFontSize;

import java.util.List;

/**
 * Declares a text line made of units, each holding text, font sizes, alignment, style, scale,
 * character spacing and weight, with addUnit overloads that set a subset of these and return the
 * line.
 */
public interface ITextLine extends ILine {
    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer charSpacing, Integer weight);
    ITextUnit createUnit();
    Integer getLineSpacing();
    List<ITextUnit> getUnitList();
    ITextLine setLineSpacing(Integer lineSpacing);
    ITextLine addUnit(String text, Integer weight);
    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, Integer weight);
    ITextLine addUnit(String text, EAlign align, Integer weight);
    ITextLine addUnit(String text, EAlign align, Integer style, Integer weight);
    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer weight);
    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer weight);
    ITextLine addUnit(String text, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight);
    ITextLine addUnit(String text, EAsciiFontSize asciiSize, EChineseFontSize chineseSize, EAlign align, Integer style, Integer scaleWidth, Integer scaleHeight, Integer weight);
    ITextLine addUnit(ITextUnit unit);

    interface ITextUnit {
        ITextUnit setText(String text);

        ITextUnit setAsciiSize(EAsciiFontSize asciiSize);

        ITextUnit setChineseSize(EChineseFontSize chineseSize);

        ITextUnit setAlign(EAlign align);

        ITextUnit setStyle(Integer style);

        ITextUnit setWeight(Integer weight);

        ITextUnit setScaleWidth(Integer scaleWidth);

        ITextUnit setScaleHeight(Integer scaleHeight);

        ITextUnit setCharSpacing(Integer charSpacing);
    }
}
