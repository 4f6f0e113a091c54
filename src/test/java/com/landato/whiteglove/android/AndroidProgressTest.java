/*
 * Exercises AndroidProgress on the application's WhiteGlove preferences: which levels are open,
 * how the stored rating of a level changes, and which episode counts as unlocked. Each test
 * expects an empty store at its start, with ratings and lastEpisodeUnlocked at 0.
 */
package com.landato.whiteglove.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landato.whiteglove.basic.Difficulty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidProgressTest {

    AndroidProgress progress = new AndroidProgress(RuntimeEnvironment.getApplication().getSharedPreferences("WhiteGlove", 0));

    @Test
    public void levelsOpenWhenThePreviousOneIsPassed() {
        // First levels such as (0,0) and (1,1) are open without any progress. A later level needs
        // its predecessor, and the first level of an episode needs the last of the one before,
        // which for episode 1 is level 8.
        assertTrue(progress.isPrevLevelPassed(0, 0));
        assertTrue(progress.isPrevLevelPassed(1, 1));
        assertFalse(progress.isPrevLevelPassed(1, 2));
        assertFalse(progress.isPrevLevelPassed(2, 1));
        assertFalse(progress.isPrevLevelPassed(4, 1));
        progress.setPassedLevel(1, 1, false, Difficulty.EASY);
        assertTrue(progress.isPrevLevelPassed(1, 2));
        progress.setPassedLevel(1, 8, true, Difficulty.EASY);
        assertTrue(progress.isPrevLevelPassed(2, 1));
        assertFalse(progress.isPrevLevelPassed(3, 1));
        progress.setPassedLevel(2, 6, false, Difficulty.EASY);
        assertTrue(progress.isPrevLevelPassed(3, 1));
    }

    @Test
    public void ratingsOnlyRise() {
        // Ratings follow difficulty, NORMAL 2 and HARD 3, and a later pass at a lower difficulty
        // leaves the stored value alone.
        assertEquals(0, progress.levelRating(1, 3));
        progress.setPassedLevel(1, 3, false, Difficulty.NORMAL);
        assertEquals(2, progress.levelRating(1, 3));
        progress.setPassedLevel(1, 3, false, Difficulty.EASY);
        assertEquals(2, progress.levelRating(1, 3));
        progress.setPassedLevel(1, 3, false, Difficulty.HARD);
        assertEquals(3, progress.levelRating(1, 3));
    }

    @Test
    public void lastEpisodeUnlockedIsTheHighestWithItsFirstLevelPassed() {
        // Passing (3,1) moves the answer to 3 even though episode 2 was never touched.
        assertEquals(0, progress.lastEpisodeUnlocked());
        progress.setPassedLevel(1, 1, false, Difficulty.EASY);
        assertEquals(1, progress.lastEpisodeUnlocked());
        progress.setPassedLevel(3, 1, false, Difficulty.EASY);
        assertEquals(3, progress.lastEpisodeUnlocked());
    }
}
