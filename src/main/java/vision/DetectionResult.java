package vision;

import android.util.SparseArray;

/**
 * One frame's detections, keyed by detection id.
 */
public class DetectionResult {
    public final SparseArray<?> items;

    public DetectionResult(SparseArray<?> items) {
        this.items = items;
    }
}
