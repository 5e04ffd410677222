/*
 * Lists whether data is not ready, ready or in error.
 */
package app.bluetooth;

public enum DataState {
    DataNotReady,
    DataReady,
    DataError
}
