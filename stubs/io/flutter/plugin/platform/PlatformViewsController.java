// Stand-in for Flutter's PlatformViewsController (io.flutter.plugin.platform): the engine's side of the
// "flutter/platform_views" channel. The app registers no platform-view factory, so each created view is a plain
// View, laid out in the FlutterView at its logical size times the screen density; the texture path hands out
// texture ids in order. A call for an unknown view id, or a create for an id in use, fails as Flutter's does.
package io.flutter.plugin.platform;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel.PlatformViewCreationRequest;
import java.util.List;

public class PlatformViewsController implements PlatformViewsChannel.PlatformViewsHandler {
    private final SparseArray<View> views = new SparseArray<>();
    private ViewGroup flutterView;
    private long nextTextureId;
    public boolean synchronizeToNativeViewHierarchy = true;

    public PlatformViewsController(PlatformViewsChannel channel) {
        channel.setPlatformViewsHandler(this);
    }

    public void attachToView(ViewGroup view) {
        flutterView = view;
    }

    private int px(double logical) {
        return (int) Math.round(logical * flutterView.getResources().getDisplayMetrics().density);
    }

    private View view(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            throw new IllegalStateException("Platform view not found, id: " + viewId);
        }
        return view;
    }

    private View create(PlatformViewCreationRequest request) {
        if (views.get(request.viewId) != null) {
            throw new IllegalStateException("Trying to create an already created platform view, view id: " + request.viewId);
        }
        View view = new View(flutterView.getContext());
        view.setLayoutDirection(request.direction);
        view.setTranslationX(px(request.logicalLeft));
        view.setTranslationY(px(request.logicalTop));
        views.put(request.viewId, view);
        flutterView.addView(view, new FrameLayout.LayoutParams(px(request.logicalWidth), px(request.logicalHeight)));
        return view;
    }

    @Override
    public boolean usesPlatformViewLayer() {
        return false;
    }

    @Override
    public void createForPlatformViewLayer(PlatformViewCreationRequest request) {
        create(request);
    }

    @Override
    public void createForHybrid(PlatformViewCreationRequest request) {
        create(request);
    }

    @Override
    public long createForTextureLayer(PlatformViewCreationRequest request) {
        create(request);
        return nextTextureId++;
    }

    @Override
    public void dispose(int viewId) {
        flutterView.removeView(view(viewId));
        views.remove(viewId);
    }

    @Override
    public void resize(PlatformViewsChannel.PlatformViewResizeRequest request, PlatformViewsChannel.PlatformViewBufferResized onComplete) {
        View view = view(request.viewId);
        int width = px(request.newLogicalWidth);
        int height = px(request.newLogicalHeight);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        onComplete.run(new PlatformViewsChannel.PlatformViewBufferSize(width, height));
    }

    @Override
    public void offset(int viewId, double top, double left) {
        view(viewId).setTranslationX(px(left));
        view(viewId).setTranslationY(px(top));
    }

    /** Replays the first pointer of the touch on the view (coordinates list: ..., x at 7, y at 8). */
    @Override
    public void onTouch(PlatformViewsChannel.PlatformViewTouch touch) {
        List<?> pointer = (List<?>) ((List<?>) touch.rawPointerCoords).get(0);
        view(touch.viewId).dispatchTouchEvent(MotionEvent.obtain(touch.downTime.longValue(), touch.eventTime.longValue(), touch.action,
                ((Number) pointer.get(7)).floatValue(), ((Number) pointer.get(8)).floatValue(), touch.metaState));
    }

    @Override
    public void setDirection(int viewId, int direction) {
        view(viewId).setLayoutDirection(direction);
    }

    @Override
    public void clearFocus(int viewId) {
        view(viewId).clearFocus();
    }

    @Override
    public void synchronizeToNativeViewHierarchy(boolean yes) {
        synchronizeToNativeViewHierarchy = yes;
    }
}
