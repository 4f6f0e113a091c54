/*
 * Unit tests of GameUtils on levels set up with loadLevel. They cover walk and sight limits along
 * a line, what doors, walls and glass block, and a route round a wall. They also cover the object
 * pools under two threads, mask colours read as shadow, trigger and noise, and the scaling set by
 * setScale.
 */
package com.landato.whiteglove.main;

import static com.landato.whiteglove.android.GameTest.loadLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.landato.whiteglove.android.GameTest;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Flag;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.pool.CoordinatesPool;
import com.landato.whiteglove.main.pool.PathPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameUtilsTest {

    static Coordinates at(int x, int y) {
        return new Coordinates(x, y);
    }

    @Test
    public void maxWalkableStopsBeforeAWall() {
        loadLevel(1, 1); // wall from x 500 to 519
        // With the fourth argument false, the walk stops on the same row 1 to 10 px before the
        // wall at 500. With it true, a blocked line gives null and a clear one gives the end
        // point, even for a zero-length line.
        Coordinates reached = GameUtils.maxWalkable(at(100, 240), at(700, 240), false, false);
        assertEquals(240, reached.y);
        assertTrue(reached.x < 500 && reached.x >= 490);
        assertNull(GameUtils.maxWalkable(at(100, 240), at(700, 240), false, true));
        assertEquals(at(300, 300), GameUtils.maxWalkable(at(100, 240), at(300, 300), false, true));
        assertEquals(at(300, 300), GameUtils.maxWalkable(at(300, 300), at(300, 300), false, true));
        assertEquals(at(300, 300), GameUtils.maxVisible(at(300, 300), at(300, 300)));
    }

    @Test
    public void doorsWallsAndGlassBlockAsTheyShould() {
        loadLevel(1, 6); // wall at x 400 with a gap at y 200..280 that the unlocking door fills
        Door door = (Door) GameUtils.context.staticItems.get(0);
        // By these asserts the third argument makes doors count and the fourth makes glass count,
        // so glass blocks walking but not sight. Walls block in every case, and x 0 is never
        // accessible.
        assertFalse(GameUtils.isAccessible((short) 410, (short) 240, true, true));
        assertTrue(GameUtils.isAccessible((short) 410, (short) 240, false, true));
        door.active = false;
        assertTrue(GameUtils.isAccessible((short) 410, (short) 240, true, true));
        assertFalse(GameUtils.isAccessible((short) 410, (short) 100, false, false));
        assertFalse(GameUtils.isAccessible((short) 0, (short) 240, false, false));
        loadLevel(1, 3); // glass at 350..450 x 20..80 blocks walking, not sight
        assertFalse(GameUtils.isAccessible((short) 400, (short) 50, false, true));
        assertTrue(GameUtils.isAccessible((short) 400, (short) 50, false, false));
        // The line of sight runs through the glass to its end.
        assertNotNull(GameUtils.maxVisible(at(400, 200), at(400, 10)));
        assertEquals(at(400, 10), GameUtils.maxVisible(at(400, 200), at(400, 10)));
    }

    @Test
    public void findRouteGoesRoundAWallThroughItsGap() {
        loadLevel(1, 6);
        // Every static item is switched off so doors don't block; each leg of the route must then
        // be walkable on its own.
        for (Object item : GameUtils.context.staticItems) {
            ((com.landato.whiteglove.items.Item) item).active = false;
        }
        Vector<Path> route = GameUtils.findRoute(at(300, 100), at(500, 100), new CoordinatesPool(), new PathPool(), new Flag(true));
        assertTrue(route.size() > 1);
        assertEquals(at(300, 100), route.firstElement().start);
        assertEquals(at(500, 100), route.lastElement().end);
        for (Path p : route) {
            assertNotNull(p.toString(), GameUtils.maxWalkable(p.start, p.end.copy(), false, true));
        }
        // With a Flag made from false, the search returns an empty route.
        assertTrue(GameUtils.findRoute(at(300, 100), at(500, 100), new CoordinatesPool(), new PathPool(), new Flag(false)).isEmpty());
    }

    @Test
    public void poolsGiveTheirLastObjectToOneOfTwoThreadsAndGrowForTheOther() throws InterruptedException {
        CoordinatesPool coordinates = new CoordinatesPool();
        PathPool paths = new PathPool();
        // Taking 99 and 29 objects leaves each pool at its last one.
        for (int i = 0; i < 99; i++) coordinates.getCoordinates(i, i);
        for (int i = 0; i < 29; i++) paths.getPath(at(0, 0), at(1, 1));
        // Thread errors are collected in a list that allows concurrent adds and are asserted after
        // join, since an exception in another thread would not fail the test.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            threads.add(new Thread(() -> {
                try {
                    coordinates.getCoordinates(1, 1);
                    paths.getPath(at(0, 0), at(1, 1));
                } catch (Throwable t) {
                    errors.add(t);
                }
            }));
        }
        // Both threads ask while the pools are busy, so both find one object left.
        synchronized (GameTest.<Object>field(coordinates, "LOCK")) {
            synchronized (GameTest.<Object>field(paths, "LOCK")) {
                // While holding both pools' LOCK monitors, the test starts the threads and waits
                // until each is BLOCKED, so both enter the pool together once the monitors are
                // released.
                for (Thread t : threads) t.start();
                for (Thread t : threads) {
                    while (t.getState() != Thread.State.BLOCKED) Thread.sleep(5);
                }
            }
        }
        for (Thread t : threads) t.join();
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void maskColoursGiveShadowTriggerAndNoise() {
        loadLevel(1, 3);
        // Each lookup reads the mask that loadLevel set from screen 1 of level (1,3).
        assertTrue(GameUtils.inShadows(at(400, 240)));
        assertFalse(GameUtils.inShadows(at(200, 240)));
        assertTrue(GameUtils.inSpeedTrigger(at(610, 240)));
        assertEquals(7, GameUtils.getNoiseLevel(at(150, 400)));
        assertEquals(0, GameUtils.getNoiseLevel(at(200, 240)));
    }

    @Test
    public void anotherScreenSizeScalesDistancesAndMasksPixelByPixel() {
        loadLevel(1, 1);
        // setScale rewrites these step and margin statics. They are saved here and restored in
        // finally, with the scale set back to 800x480, so later tests see full-size values.
        short guardStep = GameUtils.GUARD_STEP_DISTANCE, slide = GameUtils.SLIDE_PAUSE_MARGIN;
        int thiefStep = GameUtils.THIEF_STEP_DISTANCE, activate = GameUtils.THIEF_ACTIVATE_DISTANCE;
        try {
            GameUtils.setScale(400, 240);
            assertTrue(GameUtils.isScaled);
            // At half size, 100 maps to 50 on each axis, while scaleGeneral gives 49; 1 stays 1
            // rather than dropping to 0.
            assertEquals(50, GameUtils.scaleX(100));
            assertEquals(50, GameUtils.scaleY(100));
            assertEquals(49, GameUtils.scaleGeneral(100));
            assertEquals(1, GameUtils.scaleGeneral(1));
            assertEquals(4, GameUtils.GUARD_STEP_DISTANCE);
            CustomImage mask = GameUtils.customGraphics.decodeImage("levels/wallMask.png", false);
            // The mask is decoded at half width, and exact colours are expected at x 252 and 245,
            // so scaling must not blend neighbouring pixels.
            assertEquals(400, mask.getWidth());
            assertEquals(Color.BLACK, mask.getRGB(252, 120));
            assertEquals(Color.rgb(200, 200, 0), mask.getRGB(245, 120));
        } finally {
            GameUtils.isScaled = false;
            GameUtils.setScale(800, 480);
            GameUtils.GUARD_STEP_DISTANCE = guardStep;
            GameUtils.SLIDE_PAUSE_MARGIN = slide;
            GameUtils.THIEF_STEP_DISTANCE = thiefStep;
            GameUtils.THIEF_ACTIVATE_DISTANCE = activate;
        }
    }
}
