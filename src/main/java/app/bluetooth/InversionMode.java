/*
 * Three polarity choices: normal, inverted, or both.
 */
package app.bluetooth;

public enum InversionMode {
    NON_INVERTED,
    INVERTED,
    NON_INVERTED_AND_INVERTED
}
