/*
 * Declares one method returning another CallerFrame, so frames can be linked into a chain.
 */
package coroutine;

public interface CallerFrame {
    CallerFrame getCallerFrame();
}
