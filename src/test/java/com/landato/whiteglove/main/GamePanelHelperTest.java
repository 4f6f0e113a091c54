/*
 * Tests the board panel without a view. start loads a level, puts the thief at a point and clicks
 * there to open that spot's mini game. Each test then plays the game by clicks or ticks and checks
 * doors, sensors, guards and the mode flag. The last test covers the pause swipe, whose effect is
 * read after a draw.
 */
package com.landato.whiteglove.main;

import static com.landato.whiteglove.android.GameTest.field;
import static com.landato.whiteglove.android.GameTest.loadLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.minigame.FightGame;
import com.landato.whiteglove.minigame.Hit;
import com.landato.whiteglove.minigame.MemoryGame;
import com.landato.whiteglove.minigame.MiniGame;
import com.landato.whiteglove.minigame.PathGame;
import com.landato.whiteglove.minigame.SparkGame;
import com.landato.whiteglove.minigame.Wire;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

/** Mini games started from the board, and the pause gesture. */
@RunWith(RobolectricTestRunner.class)
public class GamePanelHelperTest {

    GamePanelHelper panel;

    /** Loads the level and taps with the thief standing at (x,y); returns the mini game started. */
    <T extends MiniGame> T start(int episode, int level, int x, int y) {
        loadLevel(episode, level);
        panel = new GamePanelHelper();
        GameUtils.context.player.position = new Coordinates(x, y);
        panel.click(x, y);
        // Fails at once if the click opened no mini game; the private miniGame comes back cast to
        // whatever T the caller assigns.
        assertTrue(panel.miniGameMode);
        return field(panel, "miniGame");
    }

    Item item(int index) {
        return GameUtils.context.staticItems.get(index);
    }

    /** Taps the memory game's images: image i sits at (165 + 145i, 280), 60 wide. */
    void tapImages(MemoryGame memory, short[] images) {
        // Ticks past the display phase first; each click then hits the centre of image i, 30 px in
        // from its corner (195 = 165 + 30, 310 = 280 + 30).
        while (memory.displaying) {
            memory.tick();
        }
        for (short i : images) {
            panel.click(195 + 145 * i, 310);
        }
    }

    @Test
    public void memoryGameOpensTheDoorOnlyForTheShownSequence() {
        MemoryGame memory = start(1, 6, 385, 240);
        tapImages(memory, memory.sequence);
        assertFalse(panel.miniGameMode);
        // With the right sequence, door item 0 is switched off and no guard is sent.
        assertFalse(item(0).active);
        assertEquals(0, GameUtils.context.guards.size());

        memory = start(1, 6, 385, 240);
        short[] wrong = memory.sequence.clone();
        // Moves the first image to the next of four, wrapping 3 to 0, so the sequence is certainly
        // wrong.
        wrong[0] = (short) ((wrong[0] + 1) % 4);
        tapImages(memory, wrong);
        assertFalse(panel.miniGameMode);
        assertTrue(item(0).active);
        assertEquals(Difficulty.NUMBER_NEW_GUARDS_ALERT, GameUtils.context.guards.size());
    }

    @Test
    public void tapOutsideThePadGivesUpExceptOnTheHardestDifficulty() {
        MemoryGame memory = start(1, 6, 385, 240);
        tapImages(memory, new short[0]);
        // (5,5) is outside the pad. On the default difficulty the game ends with no guard sent;
        // after Difficulty.hard() the same tap leaves it running.
        panel.click(5, 5);
        assertFalse(panel.miniGameMode);
        assertEquals(0, GameUtils.context.guards.size());

        memory = start(1, 6, 385, 240);
        Difficulty.hard();
        tapImages(memory, new short[0]);
        panel.click(5, 5);
        assertTrue(panel.miniGameMode);
        assertTrue(memory.isActive());
    }

    @Test
    public void pathGameOpensTheLockedDoorsWhenItsEndWireIsChosen() {
        PathGame path = start(1, 6, 315, 115);
        Wire end = field(path, "correctWire");
        // Clicks 60 px below the wire's end, which lies WIRE_LENGTH under its placing; the right
        // wire leaves item 0 on and switches item 1 off.
        panel.click(end.placing.x, end.placing.y + PathGame.WIRE_LENGTH + 60);
        assertFalse(panel.miniGameMode);
        assertTrue(item(0).active);
        assertFalse(item(1).active);

        path = start(1, 6, 315, 115);
        end = field(path, "correctWire");
        // Whichever of the first two wires is not the right one.
        Wire other = path.wires.get(end == path.wires.get(0) ? 1 : 0);
        panel.click(other.placing.x, other.placing.y + PathGame.WIRE_LENGTH + 60);
        assertTrue(item(1).active);
        assertEquals(Difficulty.NUMBER_NEW_GUARDS_ALERT, GameUtils.context.guards.size());
    }

    @Test
    public void sparkGameSwitchesSensorsOffOnceItsMeterIsFull() {
        SparkGame spark = start(1, 4, 315, 395);
        Item target = field(spark, "spark");
        short meter = spark.meter;
        panel.click(MiniGame.PAD_X + 1, MiniGame.PAD_Y + 1);
        // A click at the pad's corner either costs meter or happens to land on the spark.
        assertTrue(spark.meter < meter || target.getRectangle().contains(MiniGame.PAD_X + 1, MiniGame.PAD_Y + 1));
        // Clicking 5 px inside the spark's corner until the game closes fills the meter.
        while (panel.miniGameMode) {
            panel.click(target.position.x + 5, target.position.y + 5);
        }
        assertTrue(spark.isSuccess());
        for (TickingItem sensor : GameUtils.context.sensors) {
            assertFalse(sensor.active);
        }

        spark = start(1, 4, 315, 395);
        // Left alone, the spark game ticks out as a failure and guard 0 gets a seek target.
        while (spark.isActive()) {
            spark.tick();
        }
        assertFalse(spark.isSuccess());
        assertFalse(panel.miniGameMode);
        assertTrue(field(GameUtils.context.guards.get(0), "seekTarget") != null);
    }

    @Test
    public void fightGameWonKnocksTheGuardOutAndLostRaisesTheAlarm() {
        FightGame fight = start(1, 7, 600, 140);
        Guard guard = GameUtils.context.guards.get(0);
        Vector<Hit> hits = field(fight, "hits");
        short meter = fight.meter;
        while (fight.isActive()) {
            // Each pass adds a hit in lane B at x 520 and clicks 10 px inside it; every such click
            // must raise the meter above its starting value.
            hits.add(new Hit(new Coordinates(520, FightGame.LANE_B), false, true, FightGame.RIGHT_LIMIT));
            panel.click(530, FightGame.LANE_B + 10);
            assertTrue(fight.meter > meter);
        }
        assertTrue(fight.isSuccess());
        assertFalse(guard.active);

        fight = start(1, 7, 600, 140);
        // Clicks at (300,200) drain the meter; the loss ends the mini game only on the following
        // tick.
        while (fight.meter > 0) {
            panel.click(300, 200);
        }
        assertTrue(panel.miniGameMode);
        fight.tick();
        assertFalse(panel.miniGameMode);
        assertTrue(GameUtils.context.guards.get(0).active);
        assertTrue(field(GameUtils.context.guards.get(0), "seekTarget") != null);
    }

    @Test
    public void swipeFromTheLeftMarginToTheRightMarginPauses() {
        loadLevel(1, 1);
        panel = new GamePanelHelper();
        GameUtils.context.player.position = new Coordinates(110, 240);
        // A press on the thief starts no pause slide; a press in the left margin at x 50 does.
        panel.press(110, 240);
        assertFalse(panel.pauseSlide);
        panel.release(110, 240);
        panel.press(50, 100);
        assertTrue(panel.pauseSlide);
        // A release at x 500 falls short of the right margin and returns false; a release at 750
        // returns true.
        assertFalse(panel.release(500, 100));
        assertFalse(panel.wentToPause);
        panel.press(50, 100);
        assertTrue(panel.release(750, 100));
        // loadLevel gave the graphics no canvas, so one is set before draw; playing and
        // playerCircle are checked after that draw.
        GameUtils.customGraphics.setGraphics(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
        panel.draw(GameUtils.customGraphics);
        assertFalse(panel.playing);
        assertTrue(panel.playerCircle != null);
    }
}
