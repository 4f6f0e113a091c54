package com.landato.whiteglove.basic;

import com.landato.whiteglove.main.GameUtils;

/** Class to handle quality settings for some controvertial aspects in game */

public class Quality {
	/** How often should there be a step delay for the player */
	public static final short STEP_SOUND_FREQUENCY = 10;
	/** The time a tick represents */
	public static final short TICK_DELAY = 90;
	/** Endabled added effects */
	public static boolean ADDED_EFFECTS = false; 
	/** Use antialias */ 
	public static boolean ANTIALIAS = false;
	/** In high quality, the polygon step value for the cone is 0.1, otherwise is 0.2 */
	public static float CONE_PRECISION = 0.2f;
	/** Stepe value for the size of each rectangle when drawing star darkness */
	public static final short RECT_STEP_VAL = GameUtils.scaleGeneral(4);
	/** If drawing rectangles for darkness, how many of them should we draw for each side of the canvas */
	public static float DARKNESS_PRECISION = 0.4f;
	/** Flag to know whether the game has high quality flags activated */
	public static boolean highQuality = true;
	
	/** Switch between quality presets */
	public static void switchQuality(){
		// The highQuality flag alone decides which preset is applied.
		if(!highQuality) highQuality();
		else lowQuality();
	}
	
	/** Disables a number of game features.
	 */
	public static void lowQuality(){
		// The field defaults equal these values while highQuality starts true, so the first
		// switchQuality call applies this preset.
		ADDED_EFFECTS = false;
		ANTIALIAS = false;
		CONE_PRECISION = 0.2f;
		highQuality = false;
		DARKNESS_PRECISION = 0.4f;
	}
	
	/** Enables a number of game features. */
	public static void highQuality(){
		ADDED_EFFECTS = true;
		ANTIALIAS = true;
		// Smaller step values give finer cone and darkness drawing, at more drawing cost.
		CONE_PRECISION = 0.1f;
		highQuality = true;
		DARKNESS_PRECISION = 0.1f;
	}
}
