/*
 * Loads the game's shipped level data through ReadXml under Robolectric and checks it as a whole.
 * One test walks every episode and level, asserts that each expected screen flag, item class and
 * treasure type occurs somewhere, then spot-checks level 1-8. The other expects
 * fileManager.getConfig on an image path to throw. Both first call loadLevel(0, 0), then use the
 * GameUtils statics.
 */
package com.landato.whiteglove.maploading;

import static com.landato.whiteglove.android.GameTest.loadLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landato.whiteglove.basic.Level;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.items.Camera;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.items.Laser;
import com.landato.whiteglove.items.Panel;
import com.landato.whiteglove.items.Treasure;
import com.landato.whiteglove.main.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ReadXmlTest {

    @Test
    public void shippedLevelFileHoldsEveryEpisodeAndFeature() {
        loadLevel(0, 0);
        ReadXml reader = GameUtils.constructor.reader;
        // readEpisodes gives a TreeMap, so keys come in ascending order and exactly 0 to 3 must
        // appear; the short casts matter because Integer 0 never equals Short 0.
        assertEquals(List.of((short) 0, (short) 1, (short) 2, (short) 3), List.copyOf(reader.readEpisodes().keySet()));
        assertEquals(8, reader.readLevels(1).size());
        assertEquals(6, reader.readLevels(2).size());
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        Set<String> treasures = new HashSet<String>();
        // Each flag is or-ed over every screen of every level, so one screen anywhere is enough to
        // set it.
        boolean dark = false, foreground = false, canHit = false;
        TreeMap<Short, String> episodes = reader.readEpisodes();
        for (short e : episodes.keySet()) {
            for (short l : reader.readLevels(e).keySet()) {
                Level level = reader.readLevel(e, l);
                canHit |= level.canHit;
                assertTrue(level.screens.size() > 0);
                for (Screen s : level.screens.values()) {
                    dark |= s.dark;
                    foreground |= s.foreground != null;
                    assertTrue(s.mask.contains("Mask"));
                    for (String image : new String[]{s.background, s.mask}) {
                        // The image name is the failure message, so a failure names the file that
                        // is not 800 wide.
                        assertEquals(image, 800, GameUtils.customGraphics.decodeImage(image, false).getWidth());
                    }
                    s.sensors.forEach(i -> kinds.add(i.getClass()));
                    s.staticItems.forEach(i -> kinds.add(i.getClass()));
                    // Unlike kinds, which must only contain the listed classes, treasures must
                    // equal the listed set exactly, so any new type fails.
                    s.staticItems.stream().filter(i -> i instanceof Treasure).forEach(t -> treasures.add(((Treasure) t).type));
                }
            }
        }
        assertTrue(dark && foreground && canHit);
        assertTrue(kinds.containsAll(List.of(Camera.class, Laser.class, Door.class, Panel.class, Treasure.class)));
        assertEquals(Set.of("plain", "newexit", "exit"), treasures);
        for (int[] end : new int[][]{{1, 8}, {2, 6}, {3, 1}}) {
            assertFalse(reader.readLevel(end[0], end[1]).epilogue.isEmpty());
        }
        Level vault = reader.readLevel(1, 8);
        // Screens are keyed by Short, so the key is cast; a plain 1 would box to Integer and find
        // nothing.
        assertNotNull(vault.screens.get((short) 1).startAnimation);
        assertTrue(vault.screens.get((short) 1).startAnimation.active);
        assertNotNull(vault.screens.get((short) 2).endAnimation);
        assertEquals(2, vault.screens.get((short) 1).animationItems.size());
        assertEquals(2, vault.screens.get((short) 1).rangeEvents.size());
    }

    @Test
    public void configOfAnotherSizeIsRefused() {
        loadLevel(0, 0);
        try {
            GameUtils.fileManager.getConfig("images/misc/gold.png", false);
            // fail() throws AssertionError, which is not a RuntimeException, so it escapes the
            // catch and fails the test when nothing was thrown.
            fail();
        } catch (RuntimeException e) {
            assertEquals("Corrupt game files!", e.getMessage());
        }
    }
}
