// Stand-in for Mobile Vision's Frame.Metadata: size, rotation, id and timestamp of a camera frame.
package vision;

public final class FrameMetadata {
    public int width;
    public int height;
    public int rotation;
    public int id;
    public long timestampMillis;
}
