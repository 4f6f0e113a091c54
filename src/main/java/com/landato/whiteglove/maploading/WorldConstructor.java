package com.landato.whiteglove.maploading;

import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.main.GameUtils;

/**
 * This class creates and loads instances of the different objects for the world
 * 
 * 
 */

public class WorldConstructor {

	/**
	 * Is this an external map?
	 */
	public boolean external = false;

	/**
	 * Object to read all world info
	 */
	public ReadXml reader;

	/**
	 * Constructor. Preps up map reader
	 */
	public WorldConstructor() {
		reader = new ReadXml("lvl.mp3");
		external = false;
	}

	/**
	 * Loads an external file
	 * 
	 * @param extFile
	 *            Path to file
	 */
	public WorldConstructor(String extFile) {
		reader = new ReadXml(extFile, true);
		external = true;
	}

	/**
	 * Loads a particular screen
	 * 
	 * @param s
	 *            Screen number
	 * @return Screen loaded if found
	 */
	public Screen loadScreen(int s) {
		// Screens are keyed by Short, so s must be cast to short; a boxed Integer would never
		// match a key. s must be a screen number of the current level, or the lines below throw on
		// a null screen.
		Screen screen = GameUtils.context.level.screens.get((short) s);
		GameUtils.context.currentScreen = screen;
		// Old image references are dropped before System.gc() and decoding. This lets the previous
		// screen's images be freed before the new ones are allocated.
		GameUtils.context.background = null;
		GameUtils.context.foreground = null;
		System.gc();
		// load background image
		GameUtils.context.background = GameUtils.customGraphics.decodeImage(
				screen.background, false, external);
		if (screen.foreground != null) {
			GameUtils.context.foreground = GameUtils.customGraphics
					.decodeImage(screen.foreground, false, external, false);
		} else {
			GameUtils.context.foreground = null;
		}
		// assign items to context
		GameUtils.context.guards = screen.guards;
		// alert guards if needed
		if (GameUtils.context.level.alarmRaised) {
			for (int ind = 0; ind < GameUtils.context.guards.size(); ind++) {
				Guard g = GameUtils.context.guards.get(ind);
				g.setAlert(true, false, Difficulty.GUARD_ALERT_TIME);
			}
		}
		GameUtils.context.sensors = screen.sensors;
		GameUtils.context.staticItems = screen.staticItems;
		GameUtils.context.passages = screen.passages;
		GameUtils.context.animationItems = screen.animationItems;
		return screen;
	}
}
