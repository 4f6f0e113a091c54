/*
 * End-to-end tests that drive WhiteGloveActivity with the taps, drags, back presses and waits
 * GameTest inherits. They then read the menu's items, the thief, guards and passages, and sampled
 * pixels of the drawn frame. Menu pages are recognised by their item texts. Game state is awaited
 * with timeouts, since it changes as the game runs rather than at once. The helpers at the top
 * read texts, find items, bubbles and animations, and wait for pages and screens.
 */
package com.landato.whiteglove.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.landato.whiteglove.android.GameTest;
import com.landato.whiteglove.android.WhiteGloveActivity;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.MenuItem;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.items.StoryItem;
import com.landato.whiteglove.items.TextBubble;
import com.landato.whiteglove.items.Thief;
import com.landato.whiteglove.minigame.MemoryGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** One test for each thing the game does for its player, played on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends GameTest {

    /** The texts on the current menu page; a story's lines are joined with '@'. */
    @SuppressWarnings("unchecked")
    List<String> texts() {
        List<String> texts = new ArrayList<String>();
        // Iterates a clone of items so that a page change during reading can't break the loop; any
        // item that isn't a MenuItem is cast to StoryItem.
        for (Item item : (Vector<Item>) menu().items.clone()) {
            texts.add(item instanceof MenuItem ? ((MenuItem) item).text : String.join("@", ((StoryItem) item).splitText));
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    MenuItem item(String text) {
        for (Item item : (Vector<Item>) menu().items.clone()) {
            if (item instanceof MenuItem && ((MenuItem) item).text.equals(text)) {
                return (MenuItem) item;
            }
        }
        // The failure lists the page's texts to show which page was open.
        throw new AssertionError(text + " not in " + texts());
    }

    /** Taps the middle of a menu item as drawn, and waits for the page that shows all of expected. */
    void tapItem(String text, String... expected) {
        MenuItem item = item(text);
        // Waits up to 3 s for setCoords before reading the item's position and size.
        waitFor(() -> item.setCoords, 3000);
        tap(item.position.x + item.width / 2, item.position.y + item.height / 2);
        waitFor(() -> texts().containsAll(List.of(expected)), 10000);
    }

    void trigger(int... cmd) {
        // Uses only the first three values, cut to short; fewer than three values throws.
        menu().codeTrigger(new short[]{(short) cmd[0], (short) cmd[1], (short) cmd[2]});
    }

    void waitForPage(String... text) {
        // A page counts only once the game has been left and the menu helper exists.
        waitFor(() -> !inGame() && menu() != null && texts().containsAll(List.of(text)), 15000);
    }

    /** Waits for the slide to the screen, with the thief at its arrival point and play resumed. */
    void waitForScreen(GamePanelHelper before, int screen, int x, int y) {
        // game() != before demands a new panel helper for the new screen, and the thief must stand
        // exactly on the arrival point.
        waitFor(() -> GameUtils.context.currentScreen.number == screen && thief().position.equals(new Coordinates(x, y))
                && game() != before && inGame() && game().playing, 15000);
        waitMs(300);
    }

    boolean near(int pixel, int rgb) {
        // Each colour channel must be within 11 of the target; alpha is ignored.
        return Math.abs(Color.red(pixel) - Color.red(rgb)) < 12 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 12;
    }

    Thief thief() {
        return GameUtils.context.player;
    }

    String bubble(Object owner) {
        TextBubble bubble = field(owner, "textBubble");
        // Returns null while the bubble is hidden, so tests can compare it with a text directly.
        return bubble.active ? bubble.text : null;
    }

    AnimationItem animation(String name) {
        for (AnimationItem a : GameUtils.context.animationItems) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void launchShowsLoadingScreenThenMainMenu() {
        long start = System.currentTimeMillis();
        // Builds the activity directly rather than through launch, so the loading time is measured
        // from here.
        activity = Robolectric.buildActivity(WhiteGloveActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP on the first content view during loading must show the waiting toast.
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("Just a sec...", ShadowToast.getTextOfLatestToast());
        waitFor(this::shown, 15000);
        // The loading screen must stay for at least 5 s.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(List.of("White Glove", "PLAY", "SOUND", "DETAIL", "ABOUT"), texts());
        assertEquals(4, ((Vector<?>) field(menu(), "menuGuards")).size());
        waitMs(300);
        int menuColour = 0;
        android.graphics.Bitmap frame = frame();
        // Samples every tenth pixel, 80 x 48 = 3840 points, and expects more than half of them,
        // over 1920, to be near the menu background.
        for (int x = 0; x < 800; x += 10) {
            for (int y = 0; y < 480; y += 10) {
                menuColour += near(frame.getPixel(x, y), Color.rgb(0x2a, 0x24, 0x38)) ? 1 : 0;
            }
        }
        assertTrue(menuColour > 80 * 48 / 2);
    }

    @Test
    public void mainMenuCommandsRunWhenAGuardArrives() {
        List<Integer> rates = new ArrayList<Integer>();
        // Records the sample rate of every audio track that writes data; turning SOUND on must
        // play one at 11025 Hz.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> rates.add(track.getSampleRate()));
        launch();
        tapItem("SOUND", "SOUND");
        waitFor(() -> GameUtils.audioOn && rates.contains(11025), 10000);
        waitFor(() -> near(frame().getPixel(25, 470), Color.rgb(0xf0, 0xf0, 0xf0)), 3000);
        MenuItem sound = item("SOUND");
        // A move and then a release 30 px into the SOUND item leave the volume at 30.
        touch(MotionEvent.ACTION_MOVE, sound.position.x + 30, sound.position.y + 10);
        touch(MotionEvent.ACTION_UP, sound.position.x + 30, sound.position.y + 10);
        assertEquals(30, GameUtils.sound.getVolume());
        tapItem("DETAIL", "DETAIL");
        // DETAIL turns high quality off, and the pixel at (70,470) turns orange.
        waitFor(() -> !Quality.highQuality, 10000);
        waitFor(() -> near(frame().getPixel(70, 470), Color.rgb(0xff, 0x8c, 0x00)), 3000);
        tapItem("ABOUT", "BACK");
        assertTrue(texts().get(1).startsWith("Created by:"));
        assertTrue(menu().showAbout);
        back();
        assertEquals(List.of("White Glove", "PLAY", "SOUND", "DETAIL", "ABOUT"), texts());
    }

    @Test
    public void difficultyPresetOpensTheLevelMenu() {
        launch();
        tapItem("PLAY", "BANK ROBBER");
        // BANK ROBBER sets NORMAL difficulty, creates the world constructor and opens the episode
        // list.
        tapItem("BANK ROBBER", "EPISODE 1  Sweet Tooth");
        assertEquals(Difficulty.NORMAL, Difficulty.level);
        assertNotNull(GameUtils.constructor);
        assertTrue(texts().contains("Practice"));
        tapItem("BACK", "CANDY THIEF");
    }

    @Test
    public void levelMenuOpensLevelsAndEpisodesAsTheyArePassed() {
        launch();
        trigger(MenuPanelHelper.DIF_EASY, -1, -1);
        assertTrue(texts().containsAll(List.of("EPISODE 0  Training", "EPISODE 1  Sweet Tooth", "EPISODE 2  Night Bank", "EPISODE 3  The Heist", "Practice")));
        // A level item with a null cmd is locked; after progress changes, the page is rebuilt by
        // triggering SELECT_LEVEL again.
        trigger(MenuPanelHelper.SELECT_LEVEL, 1, -1);
        assertNotNull(item("Candy Shop").cmd);
        assertNull(item("Back Door").cmd);
        GameUtils.customProgress.setPassedLevel(1, 1, false, Difficulty.HARD);
        trigger(MenuPanelHelper.SELECT_LEVEL, 1, -1);
        assertEquals(3, (short) field(item("Candy Shop"), "rating"));
        assertNotNull(item("Back Door").cmd);
        // The layout puts Red Lines and The Vault in one column, to the right of Cameras.
        waitFor(() -> item("The Vault").setCoords, 3000);
        assertEquals(item("Red Lines").position.x, item("The Vault").position.x);
        assertTrue(item("Red Lines").position.x > item("Cameras").position.x);
        trigger(MenuPanelHelper.SELECT_LEVEL, 2, -1);
        assertNull(item("Night Bank").cmd);
        // Episode 2's first level opens only once level 8 of episode 1 is passed.
        GameUtils.customProgress.setPassedLevel(1, 8, false, Difficulty.EASY);
        trigger(MenuPanelHelper.SELECT_LEVEL, 2, -1);
        assertNotNull(item("Night Bank").cmd);
    }

    @Test
    public void storyPageShowsTheLevel() {
        launch();
        trigger(MenuPanelHelper.DIF_EASY, -1, -1);
        trigger(MenuPanelHelper.SELECT_LEVEL, 1, -1);
        tapItem("Candy Shop", "START", "BACK");
        // The story page lists the title, the story lines, START and BACK, in that order.
        assertEquals(List.of("Candy Shop", "A guard naps behind the wall.@Take the candy money and go.", "START", "BACK"), texts());
        tapItem("BACK", "EPISODE 1  Sweet Tooth");
    }

    @Test
    public void startLoadsTheFirstScreenWithTheThiefAtTheStart() {
        startLevel(1, 3);
        assertEquals("Night Shift", GameUtils.context.level.name);
        assertEquals(1, GameUtils.context.currentScreen.number);
        assertEquals(1, GameUtils.context.guards.size());
        assertFalse(GameUtils.context.passages.get(0).active);
        // The thief starts at (110,240) with a bubble. The frame is light around it and black at
        // (700,420), and moving the thief to (400,240) greys that spot.
        assertEquals(new Coordinates(110, 240), thief().position);
        assertEquals("Dark in here.", bubble(thief()));
        waitFor(() -> near(frame().getPixel(110, 240), Color.rgb(0xe0, 0xe0, 0xe0)), 3000);
        assertEquals(Color.BLACK, frame().getPixel(700, 420));
        place(400, 240);
        waitFor(() -> near(frame().getPixel(400, 240), Color.rgb(0x50, 0x50, 0x50)), 3000);
    }

    @Test
    public void aDragFromTheThiefWalksItToTheTreasureAndOut() {
        startLevel(1, 1);
        // The drag starts on the thief and ends at (405,246), where the thief stops; a tap there
        // takes the treasure, and a drag to x 40 ends the level.
        drag(110, 240, 200, 242, 300, 244, 405, 246);
        assertTrue(thief().active);
        waitFor(() -> !thief().active, 8000);
        assertEquals(new Coordinates(405, 246), thief().position);
        tap(405, 246);
        assertTrue(thief().hasTreasure);
        drag(405, 246, 300, 244, 200, 242, 40, 240);
        waitForPage("Level completed...");
    }

    @Test
    public void passageSlidesToTheNextScreen() {
        startLevel(1, 2);
        GamePanelHelper before = game();
        // Reaching x 765 triggers the passage; the next screen puts the thief at (120,240), and
        // that screen's guard has three waypoints.
        drag(110, 240, 300, 241, 500, 242, 765, 243);
        waitForScreen(before, 2, 120, 240);
        assertEquals(3, GameUtils.context.guards.get(0).waypoints.size());
    }

    @Test
    public void guardsPatrolAndCatchTheThief() {
        startLevel(1, 7);
        Guard guard = GameUtils.context.guards.get(0);
        // Waits for the guard's patrol to pass y 150, then puts the thief on the guard.
        waitFor(() -> guard.position.y > 150, 10000);
        place(guard.position.x, guard.position.y);
        waitForPage("Level failed...");
    }

    @Test
    public void cameraThatSeesTheThiefSendsAGuard() {
        startLevel(1, 4);
        // (400,110) is taken to be in the camera's view, so guard 0 must turn alert within 10 s.
        place(400, 110);
        Guard guard = GameUtils.context.guards.get(0);
        waitFor(guard::isAlert, 10000);
    }

    @Test
    public void tapOnTheTreasureTakesItAndOpensTheExitsOfTheLastScreen() {
        startLevel(1, 2);
        // start is screen 1's passage, held across the slide, so its switch-off when the treasure
        // is taken can still be checked.
        Passage start = GameUtils.context.passages.get(0);
        GamePanelHelper before = game();
        place(765, 240);
        waitForScreen(before, 2, 120, 240);
        Passage exit = GameUtils.context.passages.get(1);
        assertFalse(exit.active);
        place(310, 410);
        tap(310, 410);
        assertTrue(thief().hasTreasure);
        assertEquals("A way out opened!", bubble(thief()));
        assertTrue(exit.active);
        assertFalse(start.active);
    }

    @Test
    public void exitPlaysTheEndAnimationThenWins() {
        startLevel(1, 8);
        assertEquals("start", thief().currentAnimation.name);
        assertTrue(thief().currentAnimation.active);
        // The test waits out the start animation before moving. The exit point (240,445) then
        // plays the end animation and shows the episode result with its story.
        waitFor(() -> !thief().currentAnimation.active, 8000);
        GamePanelHelper before = game();
        place(765, 240);
        waitForScreen(before, 2, 120, 240);
        place(310, 410);
        tap(310, 410);
        waitFor(() -> thief().hasTreasure, 3000);
        place(240, 445);
        waitFor(() -> thief().currentAnimation != null && thief().currentAnimation.active, 3000);
        assertEquals("end", thief().currentAnimation.name);
        waitForPage("Episode completed...", "The candy king is broke.@The bank is next.");
    }

    @Test
    public void rangeEventsFireOnce() {
        startLevel(1, 8);
        waitFor(() -> !thief().currentAnimation.active, 8000);
        // The light animation starts and the fan stops only when the thief reaches each event's
        // point, and event 1 is then marked done.
        assertFalse(animation("light").active);
        assertTrue(animation("fan").nowOn);
        place(300, 240);
        waitFor(() -> animation("light").active, 3000);
        place(500, 240);
        waitFor(() -> "The vault is near".equals(bubble(thief())), 3000);
        assertFalse(animation("fan").nowOn);
        assertTrue(GameUtils.context.currentScreen.rangeEvents.get(1).done);
    }

    @Test
    public void unlockingDoorOpensAfterTheMemoryGame() {
        startLevel(1, 6);
        Door door = (Door) GameUtils.context.staticItems.get(0);
        place(385, 240);
        tap(385, 240);
        waitFor(() -> game().miniGameMode, 3000);
        MemoryGame memory = field(game(), "miniGame");
        // Here the display phase ends in real time on the running game, so the wait is up to 20 s.
        waitFor(() -> !memory.displaying, 20000);
        for (short image : memory.sequence) {
            tap(195 + 145 * image, 310);
        }
        waitFor(() -> !game().miniGameMode, 3000);
        assertFalse(door.active);
    }

    void tapPauseItem(MenuItem item) {
        // Pause items are static on GamePanelHelper; as in tapItem, their position is read only
        // after setCoords.
        waitFor(() -> item.setCoords, 3000);
        tap(item.position.x + item.width / 2, item.position.y + item.height / 2);
    }

    @Test
    public void swipeOrBackPausesThenResumeRestartAndQuit() {
        startLevel(1, 1);
        // A drag from x 50 to 750 pauses the game; later, back() pauses it too, before restart and
        // quit.
        drag(50, 100, 400, 102, 750, 104);
        waitFor(() -> !game().playing, 3000);
        tapPauseItem(GamePanelHelper.resume);
        assertTrue(game().playing);
        place(300, 300);
        back();
        GamePanelHelper before = game();
        Object eventLock = field(field(activity, "gameView"), "EVENT_LOCK");
        synchronized (eventLock) {
            // A touch still being handled keeps the helper it began with while the level reloads.
            tapPauseItem(GamePanelHelper.restart);
            waitMs(1500);
            assertSame(before, game());
        }
        waitFor(() -> game() != before && inGame() && game().playing, 10000);
        // After restart the thief is back at (110,240), although it had been placed at (300,300).
        assertEquals(new Coordinates(110, 240), thief().position);
        back();
        tapPauseItem(GamePanelHelper.quit);
        waitForPage("PLAY");
    }

    @Test
    public void resultSavesTheRatingAndBackOpensTheEpisodeOrTheStory() {
        startLevel(1, 5);
        // Level 4 is marked passed; the tap on the treasure at (710,420) then ends level 5 and
        // saves rating 1.
        GameUtils.customProgress.setPassedLevel(1, 4, false, Difficulty.EASY);
        place(710, 420);
        tap(710, 420);
        waitForPage("Level completed...", "BACK");
        assertEquals(1, GameUtils.customProgress.levelRating(1, 5));
        tapItem("BACK", "EPISODE 1  Sweet Tooth", "Red Lines");
        // The episode page that BACK reopens shows the new rating.
        assertEquals(1, (short) field(item("Red Lines"), "rating"));
        trigger(MenuPanelHelper.STORY, 1, 7);
        trigger(MenuPanelHelper.PLAY_LEVEL, 1, 7);
        waitFor(() -> inGame() && game().playing, 10000);
        Guard guard = GameUtils.context.guards.get(0);
        place(guard.position.x, guard.position.y);
        waitForPage("Level failed...", "BACK");
        // After a failure, BACK opens the level's story page, titled Street Fight.
        tapItem("BACK", "START");
        assertEquals("Street Fight", texts().get(0));
    }

    @Test
    public void trackballDragsARouteFromTheThief() {
        startLevel(1, 1);
        trackball(MotionEvent.ACTION_MOVE, 0, 0);
        trackball(MotionEvent.ACTION_MOVE, 2, 0.1f);
        trackball(MotionEvent.ACTION_MOVE, 2, 0.1f);
        trackball(MotionEvent.ACTION_UP, 0, 0);
        assertTrue(thief().active);
        waitFor(() -> !thief().active, 5000);
        // (230,246) is the start (110,240) moved 120 and 6 px by trackball moves totalling 4 and
        // 0.2.
        assertEquals(new Coordinates(230, 246), thief().position);
    }

    @Test
    public void losingTheSurfaceFinishesTheActivity() {
        launch();
        loseSurface();
        assertTrue(activity.isFinishing());
        assertFalse(((Ticker) field(field(activity, "gameView"), "ticker")).active);
    }
}
