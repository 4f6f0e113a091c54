/*
 * Runs the game on Android: onCreate fixes a fullscreen landscape window, shows a LoadingView,
 * builds a GameView and starts LoadingThread, which initialises scaling, assets, sound and
 * GameUtils, then opens the menu or a level and finally swaps the GameView in on the UI thread.
 * Level and screen changes pause the GameView and start a MaskProcess thread to decode the
 * screen's mask, and passage-driven changes also start a ScreenTransition thread that slides the
 * previous background away. The two Flags mark which of those threads is still running, and each
 * thread unpauses the GameView only if it finds the other's flag cleared. Keys, touches, trackball
 * events and pause/resume are forwarded to the GameView.
 */
package com.landato.whiteglove.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.landato.whiteglove.android.audio.AndroidStreamSound;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Flag;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.MenuPanelHelper;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.custom.CustomNavigator;
import com.landato.whiteglove.maploading.WorldConstructor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WhiteGloveActivity extends Activity implements CustomNavigator {

    /**
     * Minimum time in milliseconds the loading view stays up; if initialisation took 1200 ms,
     * LoadingThread sleeps the remaining 3800 ms.
     */
    private static final long LOAD_SCREEN_DELAY=5000;
    GameView gameView;
    /**
     * Defaults only; onCreate overwrites both with the display size, swapped if needed so the
     * width is the larger value.
     */
    int screenHeight = 480, screenWidth = 800;
    /**
     * Chooses LoadingThread's branch: true opens the menu, false loads episode 1, level 2, screen
     * 1 directly.
     */
    boolean loadMenuFirst = true;

    final LoadingThread loadingThread = new LoadingThread();

    /**
     * Set true just before a ScreenTransition starts and cleared by that thread when it ends.
     */
    Flag transitionExecution = new Flag(false);
    /**
     * Set true just before a MaskProcess starts and cleared by that thread once the mask is
     * installed.
     */
    Flag maskPrepExecution = new Flag(false);

    @Override
    public boolean dispatchTrackballEvent(android.view.MotionEvent evt) {
        // gameView is assigned in onCreate, so events reaching this after creation always have a
        // view to go to.
        return gameView.onTrackballEvent(evt);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//required!!!

        Window win = this.getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        //make sure the width is the larger dimension
        if (screenHeight > screenWidth) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }

        // The loading view is shown first; its second argument is true when the screen width
        // differs from GameUtils.NATIVE_WIDTH.
        setContentView(new LoadingView(this, screenWidth != GameUtils.NATIVE_WIDTH));
        // The GameView is built now but only becomes the content view at the end of LoadingThread.
        gameView = new GameView(this);

        // Initialisation runs off the UI thread; onResume still calls gameView.unpause because
        // gameView was created on the line above.
        loadingThread.start();

        System.gc();

        Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "INSTANCES " + this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event goes to the game view; auto-repeats from a held key and all
        // other keys get the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            gameView.onBackButton();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before gameView exists, touches fall back to the default handling.
        return gameView != null ? gameView.onTouch(gameView, event) : super.onTouchEvent(event);
    }

    public void toastLoading() {
        // Callers include worker threads, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {

            public void run() {
                if (gameView == null) {
                    Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(gameView.getContext(), "Loading...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        gameView.unpause();
    }

    @Override
    public void onPause() {
        super.onPause();

        gameView.pause();
    }

    public void exit() {
        finish();

    }

    @Override
    public void finish() {
        // Game resources are released and the view paused before the Activity finishes; exit()
        // also ends here.
        GameUtils.releaseStuff();
        if (gameView != null) {
            gameView.pause();
        }
        super.finish();
    }

    public void showMenu() {

        // The mode switch happens between pause and unpause, so the view never runs half-switched.
        gameView.pause();
        gameView.setMenuMode();
        System.gc();

        gameView.unpause();
    }

    public void showLevel(short episode, short level) {
        // Entering a level without a screen number starts on screen 1.
        showLevel(episode, level, (short) 1);
    }

    public void showLevel(short episode, short level, short screen) {

        gameView.pause();
        toastLoading();

        //load level from file
        GameUtils.context.level = GameUtils.constructor.reader.readLevel(episode, level);

        //load screen mask
        Screen scr = GameUtils.constructor.loadScreen(screen);
        // Raised before the thread starts so the thread's own clearing always comes after; the
        // view stays paused until MaskProcess unpauses it.
        maskPrepExecution.value = true;
        new MaskProcess().start(scr.mask, GameUtils.constructor.external);

        //set player position, at initial passage
        for (Passage p : GameUtils.context.passages) {
            // A passage whose destination screen is -1 marks the level's start point; the first
            // such passage wins, and with none the player position is left as it was.
            if (p.destScreen == -1) {
                Coordinates c = new Coordinates(p.destX, p.destY);

                GameUtils.context.player.position = c;
                GameUtils.context.player.currentAnimation = scr.startAnimation;
                break;
            }
        }

        GameUtils.context.player.setTagLine(GameUtils.context.level.tagLine);

        //disconnect threads from previous level
        for (int i = 0; i < GameUtils.context.guards.size(); i++) {
            GameUtils.context.guards.get(i).clear();
        }

        GameUtils.context.level.alarmRaised = false;

    }

    /**
     * Moves to another screen through a passage: loads only source.destScreen and runs the mask
     * load and slide transition in parallel.
     */
    public void showLevel(short episode, short level, Passage source) {
        gameView.pause();
        toastLoading();

        System.gc();

        ScreenTransition transition = new ScreenTransition();
        // Taken before loadScreen and handed to the transition as the image that slides out.
        CustomImage prevGround = GameUtils.context.background;



        //load the destination screen mask
        Screen screen = GameUtils.constructor.loadScreen(source.destScreen);
        maskPrepExecution.value = true;
        new MaskProcess().start(screen.mask, GameUtils.constructor.external);

        //figure out transition type
        short type;
        // A wide passage lies along a top or bottom edge, so the slide is vertical; a passage
        // below mid-board gives UP, otherwise DOWN, and for tall passages right of mid-board gives
        // LEFT, otherwise RIGHT.
        if (source.width > source.height) {
            if (source.position.y > GameUtils.BOARD_HEIGHT / 2) {
                type = ScreenTransition.UP;
            } else {
                type = ScreenTransition.DOWN;
            }
        } else {
            if (source.position.x > GameUtils.BOARD_WIDTH / 2) {
                type = ScreenTransition.LEFT;
            } else {
                type = ScreenTransition.RIGHT;
            }
        }

        //transition
        transitionExecution.value = true;
        transition.start(prevGround, type);

        //disconnect threads from previous level
        for (int i = 0; i < GameUtils.context.guards.size(); i++) {
            GameUtils.context.guards.get(i).clear();
        }

        //if animation exists, assign it to the player imagery
        if (screen.endAnimation != null) {
            GameUtils.context.player.currentAnimation = screen.endAnimation;
        }

    }

    public void success() {
        gameView.success();
    }

    public void failure() {
        gameView.failure();
    }

    public CustomNavigator getNavigator() {
        return this;
    }

    /**
     * Slides the previous background off the board one step per frame, about every 100 ms, until
     * it has moved a full board width or height.
     */
    class ScreenTransition extends Thread {

        public static final short NO_TRANSITION = 0,
                LEFT = 1,
                RIGHT = 2,
                UP = 3,
                DOWN = 4,
                TRANSITION_DELAY = 100;
        /**
         * Offset A places the outgoing image; offset B trails it by exactly one board width or
         * height, so the two frames stay edge to edge.
         */
        short xOffsetA = 0,
                yOffsetA = 0,
                xOffsetB = 0,
                yOffsetB = 0,
                type;
        /**
         * Pixels moved per frame, starting at 20 scaled to the screen; changed every frame by the
         * loop below.
         */
        short inc = GameUtils.scaleGeneral(20);
        boolean finish = false;
        CustomImage originalImage;

        public void start(CustomImage original, short type) {
            originalImage = original;
            this.type = type;
            super.start();
        }

        @Override
        public void run() {
            long sleepTime, start;
            while (!finish) {
                start = System.currentTimeMillis();

                switch (type) {
                    case LEFT:
                        xOffsetA -= inc;
                        xOffsetB = (short) (xOffsetA + GameUtils.BOARD_WIDTH);
                        // For RIGHT, with a step of 20 the old image moves 20, 40, 60 and so on,
                        // and the loop ends on the first step past the board width.
                        finish = Math.abs(xOffsetA) > GameUtils.BOARD_WIDTH;
                        break;
                    case RIGHT:
                        xOffsetA += inc;
                        xOffsetB = (short) (xOffsetA - GameUtils.BOARD_WIDTH);
                        finish = xOffsetA > GameUtils.BOARD_WIDTH;
                        break;
                    case UP:
                        yOffsetA -= inc;
                        yOffsetB = (short) (yOffsetA + GameUtils.BOARD_HEIGHT);
                        finish = Math.abs(yOffsetA) > GameUtils.BOARD_HEIGHT;
                        break;
                    case DOWN:
                        yOffsetA += inc;
                        yOffsetB = (short) (yOffsetA - GameUtils.BOARD_HEIGHT);
                        finish = yOffsetA > GameUtils.BOARD_HEIGHT;
                        break;
                }

                //accelerate until it finishes loading, then decelerate
                if (!maskPrepExecution.value) {
                    inc++;
                } else if (inc > 2) {
                    inc--;
                }

                if (!finish) {//dont draw last attempt if finish
                    gameView.transition(xOffsetA, yOffsetA, xOffsetB, yOffsetB, originalImage);

                    // The sleep makes up the rest of the 100 ms frame. For example, a frame that
                    // took 30 ms to draw sleeps 70 ms. A frame slower than 100 ms sleeps 0.
                    sleepTime = TRANSITION_DELAY - (System.currentTimeMillis() - start);
                    if (sleepTime < 0) {
                        sleepTime = 0;
                    }

                    //sleep adaptively to preserve a constant delay
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }

            // Clears its own flag first, then unpauses only if the mask is already installed;
            // otherwise MaskProcess does the unpause.
            transitionExecution.value = false;
            if (!maskPrepExecution.value && !transitionExecution.value) {

                System.gc();

                gameView.unpause();
            }
        }
    }

    /**
     * Decodes a screen's mask image on a worker thread and installs it, then switches the view to
     * game mode.
     */
    class MaskProcess extends Thread {

        String mask;
        boolean external=false;

        /**
         * Takes the mask name before calling Thread.start, so run always sees the values set here.
         */
        public void start(String m,boolean external) {
            mask = m;
            this.external=external;

            super.start();
            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Loading mask");
        }

        @Override
        public void run() {
            //load mask map
            GameUtils.setMaskMap(GameUtils.customGraphics.decodeImage(mask, false));
            
            gameView.setGameMode();
            
            System.gc();

            // Cleared only after game mode is set, so a transition finishing later finds the view
            // ready to unpause.
            maskPrepExecution.value = false;
            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Mask ready");

            //if concurrent with screen transition, let it finish inside transition thread execution
            if (!transitionExecution.value) {

                System.gc();

                gameView.unpause();
            }
        }
    }

    /**
     * Runs the one-off start-up sequence off the UI thread, ending with the GameView replacing the
     * loading view.
     */
    class LoadingThread extends Thread {

        boolean loaded = false;

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            long timeTaken=0;

            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Scaling init");
            // Scaling is set first because later initialisation, such as scaled transition steps,
            // depends on it.
            GameUtils.setScale(screenWidth, screenHeight);

            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Resource manager init");
            AndroidFileManager fileManager = new AndroidFileManager(getAssets());
            GameUtils.fileManager = fileManager;

            System.gc();

            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Sound init");
             // Sound is created before GameUtils.init, which receives it along with the graphics
             // and the progress store.
             AndroidStreamSound androidSound = new AndroidStreamSound();
             System.gc();
            toastLoading();

            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Utils init");
            // Progress is kept in the private shared preferences file "WhiteGlove", and this
            // Activity is passed in as the navigator.
            GameUtils.init(getNavigator(), new AndroidGraphics(), new AndroidProgress(getSharedPreferences("WhiteGlove", MODE_PRIVATE)), androidSound);

            System.gc();
            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Main graphics init");

            if (!loadMenuFirst) {
                // The world constructor is created only on this direct-to-level path.
                GameUtils.constructor = new WorldConstructor();

                // Called from this worker thread; the loop below polls every 100 ms until both the
                // mask and transition flags are clear.
                showLevel((short) 1, (short) 2, (short) 1);

                while (transitionExecution.value || maskPrepExecution.value) {
                    try {
                        Thread.sleep(100);//wait for loading to be finished
                    } catch (InterruptedException ex) {
                        Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            } else {

                showMenu();

            }

                // Elapsed time is measured from the start of run, so slow initialisation shortens
                // or skips the forced delay.
                timeTaken = System.currentTimeMillis() - start;
                if (timeTaken < LOAD_SCREEN_DELAY) {
                    try {
                        //force load screen delay
                        Thread.sleep(LOAD_SCREEN_DELAY -timeTaken);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            
            // setContentView must run on the UI thread, so the swap to the GameView is posted
            // there.
            runOnUiThread(new Runnable() {

                public void run() {
                    setContentView(gameView);
                }
            });

            Logger.getLogger(WhiteGloveActivity.class.getName()).log(Level.INFO, "*****Init finished");


        }
    }

    /**
     * Returns to the menu and passes it a code of RESULT, then 1 for success or 0 for failure,
     * then 0.
     */
    public void showResult(boolean success) {
         showMenu();
         gameView.codeTrigger(new short[]{MenuPanelHelper.RESULT,(success?(short)1:0),0});
    }
}
