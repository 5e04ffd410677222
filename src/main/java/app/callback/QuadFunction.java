package app.callback;

import listeners.Listener;

public interface QuadFunction extends Listener {
   /**
    * Four-argument callback; the meaning of the arguments and result depends on each caller.
    */
   Object invoke(Object first, Object second, Object third, Object fourth);
}
