/*
 * Stores level progress in SharedPreferences under keys of the form episode.level, each holding a
 * rating one above the difficulty the level was passed at. Passed checks read a key with -1 as the
 * default, so any stored rating counts as passed; levelRating defaults to 0 instead, so an
 * unplayed level compares below every saved rating. Episodes chain: the first level of episodes 2
 * and 3 requires the last level of the previous episode.
 */
package com.landato.whiteglove.android;

import android.content.SharedPreferences;

import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.custom.CustomProgress;

/**
 * Helper class to store/retrieve game progress.
 * @see CustomProgress
 */
public class AndroidProgress implements CustomProgress {

    private static final int ep1Levels = 8;
    private static final int ep2Levels = 6;
    boolean liteVersion = false;
    SharedPreferences preferences;

    public AndroidProgress(SharedPreferences prefs) {
        preferences = prefs;
    }

    public boolean isPrevLevelPassed(int episode, int level) {
        if (episode == 0) {
            return true;
        } else if (episode == 1) {
            if (level == 1) {
                return true;
            }
            // Episode 1 level 3 checks key 1.2; level 1 is always open, as is anything in episode
            // 0.
            return preferences.getInt("1." + (level - 1), -1) >= 0 ? true : false;
        } else if (episode == 2) {
            if (level == 1) {
                return preferences.getInt("1." + ep1Levels, -1) >= 0 ? true : false;
            }
            return preferences.getInt("2." + (level - 1), -1) >= 0 ? true : false;
        } else if (episode == 3) {
            if (level == 1) {
                return preferences.getInt("2." + ep2Levels, -1) >= 0 ? true : false;
            }
            return preferences.getInt("3." + (level - 1), -1) >= 0 ? true : false;
        }
        return false;
    }

    public void setPassedLevel(int episode, int level, boolean alarmRaised, short diffLevel) {
        short rating = (short) (diffLevel + 1);
        // Only improvements are saved: a stored rating of 2 with difficulty 2 gives rating 3,
        // which replaces it, while difficulty 1 would not.
        if (rating > levelRating(episode, level)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(episode + "." + level, rating);
            editor.commit();
        }
    }

    public short levelRating(int ep, int lvl) {

        return (short) preferences.getInt(ep + "." + lvl, 0);
    }

    public CustomImage specialImage(short episode, short number) {
        if (liteVersion && episode == 1 && number == 3) {
            return GameUtils.customGraphics.decodeImage("misc/finishedLite.jpg", false);

        }

        return null;
    }

    /**
     * Returns the highest episode whose first level has a saved rating, or 0 when none has.
     */
    public short lastEpisodeUnlocked() {
        if (preferences.getInt("3.1", -1) >= 0) {
            return 3;
        }
        if (preferences.getInt("2.1", -1) >= 0) {
            return 2;
        }
        if (preferences.getInt("1.1", -1) >= 0) {
            return 1;
        }
        return 0;
    }
}
