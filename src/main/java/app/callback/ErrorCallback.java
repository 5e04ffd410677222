/*
 * Marker callback type that extends kotlin.Function and declares no methods of its own.
 */
package app.callback;

import kotlin.Function;

public interface ErrorCallback extends Function {
}
