package com.landato.whiteglove.main.custom;

public interface CustomProgress {

    CustomImage specialImage(short episodeIndex, short levelXIndex);
    short lastEpisodeUnlocked();
    /**
     * Check if the levels before this level are completed/finished
     *
     */
    boolean isPrevLevelPassed(int levelIndex, int episodeIndex);
    /**
     * Takes the episode first, the reverse of isPrevLevelPassed's argument order.
     */
    void setPassedLevel(int episodeIndex, int levelIndex, boolean check, short special);
    short levelRating(int currentEpisodeIndex, int currentLevelIndex);
}
