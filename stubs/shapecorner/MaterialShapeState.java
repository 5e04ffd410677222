// Stand-in for Material Components' MaterialShapeDrawable.MaterialShapeDrawableState: the drawable's elevation,
// the summed elevation of its parents and the overlay provider that tints by elevation.
package shapecorner;

import material.elevation.ElevationOverlayProvider;

public class MaterialShapeState {
    public ElevationOverlayProvider elevationOverlay;
    public float elevation;
    public float parentElevation;
}
