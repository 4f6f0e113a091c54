/*
 * Switches the game between the menu, a level picked by episode and level number, and results, and
 * reports level success or failure.
 */
package com.landato.whiteglove.main.custom;

import com.landato.whiteglove.items.Passage;

public interface CustomNavigator {
    
    void showMenu();
    void showLevel(short episode, short level);
    void showLevel(short episode, short level, short specials);
    void showLevel(short episode, short level, Passage passage);
    void showResult(boolean justFinished);
    
    void exit();
    
    void success();
    void failure();
}
