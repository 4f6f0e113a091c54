/*
 * STAND-IN for the device's screen and finger: starts WhiteGloveActivity under Robolectric at
 * 800x480 and hands it touches, the Back key and trackball motion through the activity's own
 * onTouchEvent, onKeyDown and dispatchTrackballEvent, idling the main looper while it waits.
 */
package com.landato.whiteglove.android;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.landato.whiteglove.main.GameUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

public class Device {
    protected WhiteGloveActivity activity;

    /** Starts the activity as Android does and waits for the game view to show. */
    public void launch() {
        activity = Robolectric.buildActivity(WhiteGloveActivity.class).setup().get();
        waitFor(this::shown, 20000);
    }

    /** True once the game view has its surface. */
    public boolean shown() {
        return activity.gameView.surfaceCreated;
    }

    /** Finishes the activity and stops the threads that outlive it. */
    @After
    public void leave() {
        if (activity != null) {
            activity.finish();
            if (GameUtils.sound != null) {
                GameUtils.sound.stop();
            }
            waitMs(200);
            activity = null;
        }
    }

    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the condition holds; fails after max ms. */
    public void waitFor(BooleanSupplier condition, long max) {
        long end = System.currentTimeMillis() + max;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("still waiting after " + max + " ms");
            }
            waitMs(20);
        }
    }

    /** Hands the activity a touch, or trackball motion. */
    private void motion(int action, float x, float y, boolean trackball) {
        long now = SystemClock.uptimeMillis();
        // Every event gets a downTime equal to its own time, unlike Android, where the move and up
        // events of a gesture keep the time of its down.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        if (trackball) {
            activity.dispatchTrackballEvent(e);
        } else {
            // Touches go straight to the activity's onTouchEvent, unlike Android, which offers
            // them to the views first through dispatchTouchEvent.
            activity.onTouchEvent(e);
        }
        e.recycle();
        ShadowLooper.idleMainLooper();
    }

    public void touch(int action, int x, int y) {
        motion(action, x, y, false);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Presses at the first point, moves through the others and releases at the last. */
    public void drag(int... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    public void back() {
        // Only a key-down is sent, unlike a real Back press, which also delivers a key-up.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    public void trackball(int action, float dx, float dy) {
        motion(action, dx, dy, true);
    }

    /** The last frame shown on the game view. */
    public Bitmap frame() {
        ShadowScreen screen = Shadow.extract(activity.gameView);
        return screen.lastFrame();
    }

    /** Writes the last frame shown to target/play/NAME.png. */
    public void shot(String name) throws IOException {
        File file = new File("target/play/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
