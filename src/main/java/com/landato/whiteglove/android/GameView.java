/*
 * Hosts the game on a SurfaceView and connects Android input and surface events to the shared game
 * helpers. A Ticker thread drives tick and repaint, which do work only while the surface is ready
 * and the ticker is active and unpaused. repaint locks the surface canvas, hands it to the shared
 * graphics object and lets the current helper draw. gameMode decides whether the game helper or
 * the menu helper receives ticks, draws and input. The touch and trackball handlers turn events
 * into press, drag, release and click calls, then sleep briefly.
 */
package com.landato.whiteglove.android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.MenuPanelHelper;
import com.landato.whiteglove.main.Ticker;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.custom.CustomView;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main game view for Android.
 * @see CustomView
 */
class GameView extends SurfaceView implements CustomView, SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Guards mode switches and touch, trackball and Back key handling, so an event never reaches a
     * helper while it is being swapped out.
     */
    private final Object EVENT_LOCK = new Object();
    private boolean gameMode = false;
    private Ticker ticker;
    /**
     * Scales trackball motion to board pixels: a relative movement of 0.2 moves the tracked point
     * by 6.
     */
    private static final short TRACK_BALL_MULTIPLIER = 30;
    boolean surfaceCreated = false;
    GamePanelHelper gameHelper;
    MenuPanelHelper menuHelper;
    /**
     * While true, tick and repaint skip their work; a skipped repaint resets it to false.
     */
    boolean touchFlood = false;
    long touchStart;
    long touchEnd;
    /**
     * In milliseconds: during play, a release less than this long after the press counts as a
     * click.
     */
    public static final int CLICK_TIME = 400;
    /**
     * Set when a helper's drag consumed the last move; the next release then skips its click and
     * clears the flag.
     */
    boolean setVolume = false;

    public GameView(Context ctx) {
        super(ctx);
        getHolder().addCallback(this);
        setOnTouchListener(this);
        requestFocus();
    }

    public boolean inGameMode() {
        return gameMode;
    }

    /**
     * Stops ticker work and sound. Because active becomes false, the next unpause starts a fresh
     * Ticker rather than reusing this one.
     */
    public void pause() {
        if (ticker != null) {
            ticker.active = false;
            ticker.paused = true;
        }
        if (GameUtils.sound != null) {
            GameUtils.sound.stop();
        }
    }

    public void unpause() {
        // A missing, finished or deactivated ticker is replaced; one that is only paused resumes.
        if (ticker == null || !ticker.isAlive() || !ticker.active) {
            ticker = new Ticker(this);
            ticker.start();
        } else {
            ticker.paused = false;
        }
        // Restarts the sound that matches the mode: effects in game mode, music in the menu.
        if (GameUtils.sound != null && GameUtils.audioOn) {
            if (gameMode) {
                GameUtils.sound.startFx();
            } else {
                GameUtils.sound.startMusic();
            }
        }
    }

    /**
     * The old helper is dropped and collected before the new one is built, so both are never held
     * at once. Both happen under the lock, so an event never meets a missing helper.
     */
    public void setGameMode() {
        GameUtils.sound.stop();

        synchronized (EVENT_LOCK) {
            gameHelper = null;
            System.gc();

            gameHelper = new GamePanelHelper();

            gameMode = true;
            menuHelper = null;
        }
        if (GameUtils.audioOn) {
            GameUtils.sound.startFx();
        }
        GameUtils.clearMenuData();
        System.gc();

    }

    /**
     * The new menu helper is built before gameMode flips under the lock, so menu input never meets
     * a null helper; until then, input still goes to the game helper.
     */
    public void setMenuMode() {
        GameUtils.sound.stop();
        menuHelper = null;
        System.gc();

        menuHelper = new MenuPanelHelper();

        synchronized (EVENT_LOCK) {
            gameMode = false;
            gameHelper = null;
        }

        if (GameUtils.audioOn) {
            GameUtils.sound.startMusic();
        }
        System.gc();
    }

    /**
     * Valid only in game mode, since gameHelper is null in the menu.
     */
    public void success() {
        gameHelper.success();
    }

    public void failure() {
        gameHelper.failure();
    }

    public void tick() {
        if (surfaceCreated && ticker != null && !ticker.paused) {
            if (!touchFlood && ticker.active) {
                if (gameMode) {
                    gameHelper.tick();
                } else {
                    menuHelper.tick();
                }
            }
        }
    }

    public void repaint() {
        if (surfaceCreated && ticker != null && !ticker.paused
                && !touchFlood && ticker.active) {
            // The canvas stays locked until unlockCanvasAndPost, which also shows the frame.
            Canvas c = getHolder().lockCanvas();
            GameUtils.customGraphics.setGraphics(c);
            if (gameMode) {
                gameHelper.draw(GameUtils.customGraphics);
            } else {
                menuHelper.draw(GameUtils.customGraphics);
            }

            getHolder().unlockCanvasAndPost(c);

        } else {
            touchFlood = false;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Drawing is enabled only once the surface reports a size, not when it is created.
        surfaceCreated = true;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
        // Losing the surface exits the game through the navigator.
        GameUtils.navigator.exit();
    }

    public boolean onTrackballEvent(MotionEvent evt) {
        if (gameMode) {
            synchronized (EVENT_LOCK) {
                // On trackball release, a drag in progress ends at the last tracked point;
                // otherwise queued player movement is cleared.
                if (evt.getAction() == MotionEvent.ACTION_UP) {
                    if (gameHelper.canDrag && gameHelper.prevTrack != null) {
                        gameHelper.release(gameHelper.prevTrack.x, gameHelper.prevTrack.y);
                    } else {
                        GameUtils.context.player.clearMovement(false);
                    }
                } else if (!GameUtils.context.player.active) {
                    // The first move while the player is idle presses at the player's centre and
                    // starts tracking from a copy of it; later moves shift that point by the
                    // scaled motion and drag there.
                    if (!gameHelper.canDrag) {
                        Coordinates center = GameUtils.context.player.getCenter();
                        gameHelper.press(center.x, center.y);
                        gameHelper.prevTrack = center.copy();
                    } else {
                        gameHelper.prevTrack.x += (short)(evt.getX()*TRACK_BALL_MULTIPLIER);
                        gameHelper.prevTrack.y += (short)(evt.getY()*TRACK_BALL_MULTIPLIER);
                        gameHelper.drag(gameHelper.prevTrack.x, gameHelper.prevTrack.y);
                    }
                }
                try {
                    // Sleeping while holding the lock limits trackball handling to at most one
                    // event every 80 ms and holds off other input meanwhile.
                    Thread.sleep(80);
                } catch (InterruptedException ex) {
                    Logger.getLogger(GameView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return true;
    }

    public boolean onTouch(View view, MotionEvent event) {

        if (ticker != null && !ticker.paused) {
            synchronized (EVENT_LOCK) {
                if (gameMode) {
                    boolean didDrag;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchStart = System.currentTimeMillis();
                        gameHelper.press((int) event.getX(), (int) event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (gameHelper.playing) {
                            gameHelper.drag((int) event.getX(), (int) event.getY());
                        } else {
                            // Outside play, the drag result is kept so that the release does not
                            // also click.
                            setVolume = gameHelper.drag((int) event.getX(), (int) event.getY());
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchEnd = System.currentTimeMillis();
                        long time = touchEnd - touchStart;
                        didDrag = false;
                        if (gameHelper.canDrag || gameHelper.pauseSlide) {
                            didDrag = gameHelper.release((int) event.getX(), (int) event.getY());
                        }
                        // A release that ended no drag clicks when play is stopped, in a mini
                        // game, or after a short tap: 150 ms between press and release clicks,
                        // while 600 ms does not. A zero or negative duration never counts as a
                        // tap.
                        if (!didDrag && (!gameHelper.playing || gameHelper.miniGameMode || (time < CLICK_TIME && time > 0))) {
                            if (gameHelper.playing) {
                                gameHelper.click((int) event.getX(), (int) event.getY());
                            } else {
                                if (!setVolume) {
                                    gameHelper.click((int) event.getX(), (int) event.getY());
                                }
                                setVolume = false;
                            }
                        }
                    }

                } else {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!setVolume) {
                            menuHelper.clicked((int) event.getX(), (int) event.getY());
                        } else {
                            setVolume = false;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        setVolume = menuHelper.drag((int) event.getX(), (int) event.getY());
                    }
                }
            }
        }

        try {
            // Every touch event is followed by an 80 ms pause, even when it is ignored, limiting
            // how fast events are handled.
            Thread.sleep(80);
        } catch (InterruptedException ex) {
            Logger.getLogger(GameView.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    void onBackButton() {
        synchronized (EVENT_LOCK) {
            if (gameMode) {
                // Back toggles play in game mode and returns to the main menu otherwise.
                gameHelper.playing = !gameHelper.playing;
            } else {
                menuHelper.setMainMenu();
            }
        }
    }

    public void codeTrigger(short[] cmd) {
        // Ignored while no menu helper exists, as in game mode.
        if (menuHelper != null) {
            menuHelper.codeTrigger(cmd);
        }
    }

    void transition(short xOffsetA, short yOffsetA, short xOffsetB, short yOffsetB, CustomImage originalImage) {
        // Draws one frame directly, bypassing the ticker checks: the previous screen image at
        // offset A and the current background at offset B.
        Canvas c = getHolder().lockCanvas();
        GameUtils.customGraphics.setGraphics(c);
        GameUtils.customGraphics.drawImage(originalImage, xOffsetA, yOffsetA);
        GameUtils.customGraphics.drawImage(GameUtils.context.background, xOffsetB, yOffsetB);
        getHolder().unlockCanvasAndPost(c);

    }
}
