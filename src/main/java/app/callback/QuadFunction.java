/*
 * Callback type that takes four untyped arguments and returns one untyped result through invoke.
 */
package app.callback;

import kotlin.Function;

public interface QuadFunction extends Function {
   Object invoke(Object first, Object second, Object third, Object fourth);
}
