/*
 * Serves two unrelated roles through untyped fields. It is an SLF4J factory that caches
 * SubstituteLogger instances by name, and it is a bounds accumulator that projects points through
 * a matrix. Which role works depends on what data and buffer hold, and that is decided by the
 * constructor used.
 */
package app.syvivia;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import app.bridge.BoundedQueue;
import org.slf4j.Logger;
import org.slf4j.helpers.SubstituteLogger;
import org.slf4j.ILoggerFactory;

public class LoggerFactory implements ILoggerFactory {
    public Object data;
    public boolean affine;
    public Object buffer;

    public LoggerFactory() {
    }

    /**
     * flags 3 stores a plain Object and a BoundedQueue of 27; any other value sets up the HashMap
     * and LinkedBlockingQueue that getLogger casts to, so getLogger works only after the default
     * branch.
     */
    public LoggerFactory(int flags) {
        switch(flags) {
            case 3:
                this.data = new Object();
                this.buffer = new BoundedQueue(27);
                return;
            default:
                this.affine = false;
                this.data = new HashMap();
                this.buffer = new LinkedBlockingQueue();
                return;
        }
    }

    // Maps (x, y) through the 4x4 matrix in data and widens the bounds kept in buffer.
    public void updateBounds(double x, double y) {
        // data must be a 16-entry column-major 4x4 matrix, and buffer must hold minX, maxX, minY
        // and maxY. Unless affine is set, the point is divided by w; with the identity matrix, (2,
        // 3) gives w = 1 and maps to (2, 3).
        double scale = this.affine ? 1.0 : 1.0 / (((double[])this.data)[3] * x + ((double[])this.data)[7] * y + ((double[])this.data)[15]);
        double mappedX = (((double[])this.data)[0] * x + ((double[])this.data)[4] * y + ((double[])this.data)[12]) * scale;
        double mappedY = (((double[])this.data)[1] * x + ((double[])this.data)[5] * y + ((double[])this.data)[13]) * scale;
        if(mappedX < ((double[])this.buffer)[0]) {
            ((double[])this.buffer)[0] = mappedX;
        }
        else if(mappedX > ((double[])this.buffer)[1]) {
            ((double[])this.buffer)[1] = mappedX;
        }

        if(mappedY < ((double[])this.buffer)[2]) {
            ((double[])this.buffer)[2] = mappedY;
            return;
        }

        if(mappedY <= ((double[])this.buffer)[3]) {
            return;
        }

        ((double[])this.buffer)[3] = mappedY;
    }

    @Override  // org.slf4j.ILoggerFactory
    public synchronized Logger getLogger(String logContextName) {
        // Synchronized so that only one logger is created per name; later calls return the cached
        // instance.
        SubstituteLogger logger = (SubstituteLogger)((HashMap)this.data).get(logContextName);
        if(logger == null) {
            logger = new SubstituteLogger(logContextName, ((LinkedBlockingQueue)this.buffer), this.affine);
            ((HashMap)this.data).put(logContextName, logger);
        }

        return logger;
    }
}
