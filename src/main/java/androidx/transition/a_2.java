/*
 * Thin static helpers, each making one platform call with fixed arguments: binders, surface
 * transactions and builders, surfaces, GPU image readers, bottom-only insets, ViewPager2 attribute
 * data and SSL session tickets. Calls share no state; surface changes made through a transaction
 * take effect only once the caller applies it.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.ssl.SSLSockets;
import android.os.Binder;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceControl;

import androidx.viewpager2.widget.ViewPager2;

import javax.net.ssl.SSLSocket;

// Static wrappers around platform calls for surfaces, image readers, insets, views and sockets.
public abstract class a_2 {

    public static void l() {

    }

    public static Binder e() {
        return new Binder("WINDOW_AREA_REAR_DISPLAY");
    }

    public static SurfaceControl.Transaction h() {
        return new SurfaceControl.Transaction();
    }

    public static SurfaceControl.Builder g() {
        return new SurfaceControl.Builder();
    }

    public static void m(SurfaceControl.Builder surfaceControlBuilder,
                         int bufferSizeWidth, int bufferSizeHeight) {
        surfaceControlBuilder.setBufferSize(bufferSizeWidth, bufferSizeHeight);
    }

    public static Surface f(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static void C(SurfaceControl.Transaction surfaceTransaction,
                         SurfaceControl surfaceControl) {
        surfaceTransaction.setVisibility(surfaceControl, true);
    }

    public static void o(SurfaceControl.Transaction transaction,
                         SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void z(SurfaceControl.Transaction surfaceTransaction,
                         SurfaceControl surfaceControl) {
        // Layer 1000 draws this surface above siblings under the same parent that have a lower
        // layer.
        surfaceTransaction.setLayer(surfaceControl, 1000);
    }

    public static ImageReader B(int width, int height) {
        // The private format lets the GPU sample buffers without CPU access to their planes; at
        // most 4 images may be acquired at once.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE,
                4,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader y(int width, int height) {
        // Same as B except that up to 7 images may be held at once.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE,
                7,
                HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader d(int imageWidth, int imageHeight) {
        // RGBA_8888 buffers can be rendered into by the GPU and also sampled as textures, with at
        // most 3 images acquired at once.
        return ImageReader.newInstance(imageWidth, imageHeight, PixelFormat.RGBA_8888,
                3,
                HardwareBuffer.USAGE_GPU_COLOR_OUTPUT
                        | HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static Insets c(int height) {
        // Only the bottom edge is set: height 48 gives left 0, top 0, right 0, bottom 48.
        return Insets.of(0, 0, 0, height);
    }

    public static void u(ViewPager2 pager, Context context, int[] attrs,
                         AttributeSet attributeSet, TypedArray typedArray) {
        // Zero is recorded as both the default style attribute and the default style resource.
        pager.saveAttributeDataForStyleable(context, attrs, attributeSet, typedArray, 0, 0);
    }

    public static void w(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
