// Stand-in for an image decoder's metadata holder: the encoded size, the size after rotation and the rotation.
package image;

public class ImageMetadata {
    public int rawWidth;
    public int rawHeight;
    public int width;
    public int height;
    public int rotation;
}
