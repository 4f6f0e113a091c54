/*
 * Base for tests that run the whole game. menu() and game() read the helpers of the activity's
 * game view, while inGame() and startLevel drive the menu with command triples and wait on it.
 * place moves the thief. The static loadLevel and field serve plain unit tests: one loads a level
 * into GameUtils without an activity, the other reads private state.
 */
package com.landato.whiteglove.android;

import android.app.Application;

import com.landato.whiteglove.android.audio.AndroidStreamSound;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.MenuPanelHelper;
import com.landato.whiteglove.main.Ticker;

import com.landato.whiteglove.maploading.WorldConstructor;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Runs the game on the device stand-in and reaches into its helpers. */
public abstract class GameTest extends Device {

    public MenuPanelHelper menu() {
        return activity.gameView.menuHelper;
    }

    public GamePanelHelper game() {
        return activity.gameView.gameHelper;
    }

    public void loseSurface() {
        activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
    }

    /** True while the game is in game mode and its ticker runs. */
    public boolean inGame() {
        Ticker ticker = field(activity.gameView, "ticker");
        // The ticker is private, so it is read by reflection; the null checks cover a view that
        // has no ticker or game helper yet.
        return activity.gameView.inGameMode() && game() != null && ticker != null && ticker.active && !ticker.paused;
    }

    /** Chooses CANDY THIEF, opens the story page of the level and presses START. */
    public void startLevel(int episode, int level) {
        launch();
        // Each command is {command, episode, level}; -1 fills the slots a command doesn't use.
        menu().codeTrigger(new short[]{MenuPanelHelper.DIF_EASY, -1, -1});
        menu().codeTrigger(new short[]{MenuPanelHelper.STORY, (short) episode, (short) level});
        menu().codeTrigger(new short[]{MenuPanelHelper.PLAY_LEVEL, (short) episode, (short) level});
        // Waits up to 10 s for play to begin, then pauses 300 ms more before the test acts.
        waitFor(() -> inGame() && game().playing, 10000);
        waitMs(300);
    }

    /** Puts the thief at a point of the board, as if it had walked there. */
    public void place(int x, int y) {
        // Changes the existing position object rather than replacing it, so code holding that
        // reference sees the move.
        GameUtils.context.player.position.x = (short) x;
        GameUtils.context.player.position.y = (short) y;
    }

    /**
     * Sets GameUtils up as LoadingThread does, without an activity, and loads the first screen of
     * a level and its mask as WhiteGloveActivity.showLevel does.
     */
    public static void loadLevel(int episode, int level) {
        // Every GameUtils static set here replaces the previous level's, so tests within one run
        // rely on calling this first.
        GameUtils.setScale(800, 480);
        Application app = RuntimeEnvironment.getApplication();
        GameUtils.fileManager = new AndroidFileManager(app.getAssets());
        GameUtils.init(null, new AndroidGraphics(), new AndroidProgress(app.getSharedPreferences("WhiteGlove", 0)),
                new AndroidStreamSound());
        GameUtils.constructor = new WorldConstructor();
        GameUtils.context.level = GameUtils.constructor.reader.readLevel(episode, level);
        Screen screen = GameUtils.constructor.loadScreen(1);
        GameUtils.setMaskMap(GameUtils.customGraphics.decodeImage(screen.mask, false));
    }

    /** A private field of the object, for the state the game keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class. A field declared in a
            // superclass therefore fails here just as a wrong name does, both surfacing as
            // AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
