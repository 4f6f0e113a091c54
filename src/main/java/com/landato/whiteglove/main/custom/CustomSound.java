/*
 * Gathers all game audio in one interface: volume and active state, loading and release of sounds,
 * music, and one call per game event such as footsteps, guard reactions, hits, alarms and
 * mini-game results.
 */
package com.landato.whiteglove.main.custom;

public interface CustomSound {
    void setVolume(short volume);
    short getVolume();
    boolean isActive();
    void initGameSounds();
    void release();
    void softFootStep();
    void hardFootStep();
    void guardHey();
    void guardWonder();
    void pain();
    void punch();
    void nearLaser();
    void nearCamera();
    void nearGuard(short chaseIndex);
    void levelSuccess();
    void levelFailure();
    void startMusic();
    void hit();
    void miss();
    void alarm();
    void use();
    /**
     * @param basename generic name of the extra fx
     */
    void extraFx(String basename);
    void gotTreasure();
    void startFx();
    /**
     * all turned on sounds are stopped
     */
    void stop();
    void miniGameStart();
    void miniGameSuccess();
}
