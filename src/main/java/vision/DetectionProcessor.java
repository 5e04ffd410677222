package vision;

/**
 * Receives the detections of each camera frame until released.
 */
public interface DetectionProcessor {
    void receiveDetections(DetectionResult detections);

    void release();
}
