package app.bluetooth;

/**
 * Card data of protocol type 1 (the plain, unformatted protocol): each packet is one read.
 */
public final class DefaultCardParser extends RawCardData {
}
