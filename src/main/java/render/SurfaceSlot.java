package render;

/**
 * Holds the rendering surface currently attached, or null.
 */
public class SurfaceSlot {
    public io.flutter.embedding.engine.renderer.i_2 surface;
}
