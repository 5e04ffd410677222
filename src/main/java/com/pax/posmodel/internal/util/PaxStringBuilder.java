/*
 * Wraps a StringBuilder: each mutator forwards to it and returns this for chaining, and the
 * queries return its results. The one change in behavior is append(String), which appends nothing
 * for a null String where StringBuilder would append "null".
 */
package com.pax.posmodel.internal.util;

public class PaxStringBuilder {

    /**
     * Public, so callers can also work on the underlying builder directly, and changes there are
     * seen by this wrapper.
     */
    public final StringBuilder builder;

    public PaxStringBuilder() {
        builder = new StringBuilder();
    }

    public PaxStringBuilder(int capacity) {
        builder = new StringBuilder(capacity);
    }

    /**
     * A null str throws from the StringBuilder constructor; only append(String) maps null to "".
     */
    public PaxStringBuilder(String str) {
        builder = new StringBuilder(str);
    }

    public PaxStringBuilder(CharSequence seq) {
        builder = new StringBuilder(seq);
    }

    /**
     * A null Object appends "null". A null held in a variable of static type String picks
     * append(String) and adds nothing.
     */
    public PaxStringBuilder append(Object obj) {
        builder.append(obj);
        return this;
    }

    public PaxStringBuilder append(String str) {
        // Null becomes "", so appending a missing String field leaves the text unchanged.
        if (str == null) {
            str = "";
        }
        builder.append(str);
        return this;
    }

    /**
     * A null StringBuffer appends "null", unlike append(String).
     */
    public PaxStringBuilder append(StringBuffer sb) {
        builder.append(sb);
        return this;
    }

    /**
     * A null CharSequence appends "null".
     */
    public PaxStringBuilder append(CharSequence s) {
        builder.append(s);
        return this;
    }

    /**
     * start and end index into s, end exclusive: append("abcdef", 1, 4) adds "bcd".
     */
    public PaxStringBuilder append(CharSequence s, int start, int end) {
        builder.append(s, start, end);
        return this;
    }

    public PaxStringBuilder append(char[] str) {
        builder.append(str);
        return this;
    }

    /**
     * offset and len pick a slice of the array: append({'a','b','c','d'}, 1, 2) adds "bc".
     */
    public PaxStringBuilder append(char[] str, int offset, int len) {
        builder.append(str, offset, len);
        return this;
    }

    public PaxStringBuilder append(boolean b) {
        builder.append(b);
        return this;
    }

    public PaxStringBuilder append(char c) {
        builder.append(c);
        return this;
    }

    public PaxStringBuilder append(int i) {
        builder.append(i);
        return this;
    }

    public PaxStringBuilder append(long lng) {
        builder.append(lng);
        return this;
    }

    public PaxStringBuilder append(float f) {
        builder.append(f);
        return this;
    }

    public PaxStringBuilder append(double d) {
        builder.append(d);
        return this;
    }

    public PaxStringBuilder appendCodePoint(int codePoint) {
        builder.appendCodePoint(codePoint);
        return this;
    }

    /**
     * end is exclusive and is clamped to the length: on "abcd", delete(1, 10) leaves "a".
     */
    public PaxStringBuilder delete(int start, int end) {
        builder.delete(start, end);
        return this;
    }

    public PaxStringBuilder deleteCharAt(int index) {
        builder.deleteCharAt(index);
        return this;
    }

    /**
     * Replaces the range [start, end) with str: "abcd".replace(1, 3, "X") gives "aXd".
     */
    public PaxStringBuilder replace(int start, int end, String str) {
        builder.replace(start, end, str);
        return this;
    }

    /**
     * Returns -1 when str does not occur.
     */
    public int indexOf(String str) {
        return builder.indexOf(str);
    }

    public int indexOf(String str, int fromIndex) {
        return builder.indexOf(str, fromIndex);
    }

    public int lastIndexOf(String str) {
        return builder.lastIndexOf(str);
    }

    /**
     * Searches backward, starting at fromIndex.
     */
    public int lastIndexOf(String str, int fromIndex) {
        return builder.lastIndexOf(str, fromIndex);
    }

    public PaxStringBuilder insert(int index, char[] str, int offset, int len) {
        builder.insert(index, str, offset, len);
        return this;
    }

    public PaxStringBuilder insert(int offset, Object obj) {
        builder.insert(offset, obj);
        return this;
    }

    /**
     * Unlike append(String), a null str here inserts the text "null".
     */
    public PaxStringBuilder insert(int offset, String str) {
        builder.insert(offset, str);
        return this;
    }

    public PaxStringBuilder insert(int offset, char[] str) {
        builder.insert(offset, str);
        return this;
    }

    public PaxStringBuilder insert(int dstOffset, CharSequence s) {
        builder.insert(dstOffset, s);
        return this;
    }

    /**
     * start and end index into s, end exclusive, and the slice is inserted at dstOffset.
     */
    public PaxStringBuilder insert(int dstOffset, CharSequence s, int start, int end) {
        builder.insert(dstOffset, s, start, end);
        return this;
    }

    public PaxStringBuilder insert(int offset, boolean b) {
        builder.insert(offset, b);
        return this;
    }

    public PaxStringBuilder insert(int offset, char c) {
        builder.insert(offset, c);
        return this;
    }

    public PaxStringBuilder insert(int offset, int i) {
        builder.insert(offset, i);
        return this;
    }

    public PaxStringBuilder insert(int offset, long l) {
        builder.insert(offset, l);
        return this;
    }

    public PaxStringBuilder insert(int offset, float f) {
        builder.insert(offset, f);
        return this;
    }

    public PaxStringBuilder insert(int offset, double d) {
        builder.insert(offset, d);
        return this;
    }

    /**
     * Surrogate pairs are kept in order as single characters by StringBuilder.reverse.
     */
    public PaxStringBuilder reverse() {
        builder.reverse();
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
