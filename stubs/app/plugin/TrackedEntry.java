// Stand-in for Mobile Vision's per-item entry of a MultiProcessor (renamed here app.plugin.TrackedEntry): the
// tracker of one detected item and how many frames in a row it has been missing.
package app.plugin;

import graphics.BarcodeGraphicTracker;

public class TrackedEntry {
    public int missedCount;
    public BarcodeGraphicTracker tracker;
}
