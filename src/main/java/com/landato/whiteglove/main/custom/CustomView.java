/*
 * Lets the caller tick and repaint the application and ask whether game mode is active.
 */
package com.landato.whiteglove.main.custom;

/**
 * The application interface.
 */
public interface CustomView {
    void tick();
    
    void repaint();
    
    boolean inGameMode();
}
