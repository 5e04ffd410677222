// Stand-in for the source record of config.Config: the size of the image it describes.
package config;

public class ValueRecord {
    private final int imageWidth;
    private final int imageHeight;

    public ValueRecord(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
