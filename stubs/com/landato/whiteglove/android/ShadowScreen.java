/*
 * STAND-IN for the device's display: a Robolectric shadow of SurfaceView. Robolectric's own
 * SurfaceView gives no canvas and never reports the surface; this one gives GameView a Canvas
 * over an 800x480 bitmap, keeps the last frame posted, and reports the surface when the view is
 * attached to or detached from the window.
 */
package com.landato.whiteglove.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
    public static final int WIDTH = 800, HEIGHT = 480;
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        for (SurfaceHolder.Callback c : holder.callbacks) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        }
    }

    @Implementation
    protected void onDetachedFromWindow() {
        for (SurfaceHolder.Callback c : holder.callbacks) {
            c.surfaceDestroyed(holder);
        }
    }

    /** The last frame posted (an immutable copy, replaced by the next post), or null before the first. */
    public Bitmap lastFrame() {
        return holder.posted;
    }

    static class Holder implements SurfaceHolder {
        final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<Callback>();
        final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        volatile Bitmap posted;

        public void addCallback(Callback callback) { callbacks.add(callback); }
        public void removeCallback(Callback callback) { callbacks.remove(callback); }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        /**
         * Size requests are ignored here, unlike Android, which resizes the surface.
         */
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Always a canvas over the same bitmap, so the previous frame's pixels remain; Android
         * keeps no content between posts and returns null when no surface exists.
         */
        public Canvas lockCanvas() { return new Canvas(frame); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
        /**
         * Android returns the view's Surface; this stub gives null.
         */
        public Surface getSurface() { return null; }

        public void unlockCanvasAndPost(Canvas canvas) {
            posted = frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }
}
