package render;

/**
 * A holder that a rendering surface is attached to and detached from.
 */
public interface SurfaceAttachable {
    void attachSurface(io.flutter.embedding.engine.renderer.i_2 surface);

    void detachSurface();
}
