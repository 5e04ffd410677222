// Stand-in for Mobile Vision's Detector.Processor (renamed here app.plugin.PluginListener): receives each frame's
// detections (a PluginHandler whose data is a SparseArray of items) and is released with the detector.
package app.plugin;

public interface PluginListener {
    void release();

    void updateBarcodes(PluginHandler detections);
}
