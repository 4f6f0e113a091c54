package com.landato.whiteglove.basic;

import com.landato.whiteglove.main.GameUtils;

/**
 * This class assigns different values to game dynamics according to difficulty
 */
public class Difficulty {
	/**
	 * These are the codes stored in level by the three presets below.
	 */
	public static final short EASY   = 0;
	public static final short NORMAL = 1;
	public static final short HARD   = 2;
	
	/////////////////////
	// GUARD VARIABLES //
	/////////////////////
	
	/** The pixel step for guard normal move */
	public static short GUARD_NORMAL_SPEED    = 2; 
	/** The pixel step for guard when they found something */
	public static short GUARD_CHAT_SPEED      = 1; 
	/** The pixel step for guard when they are in a hurry */
	public static short GUARD_FAST_SPEED      = 4;
	/** Number of ticks a guard will keep looking for the player */
	public static short GUARD_ALERT_TIME      = 400; 
	/** This value will be added to the guard's pixels when calculating its view distance */
	public static short GUARD_VIEW_DISTANCE   = 100;
	/** This value will be used as half of the angle (in degrees) of the guard's view cone */
	public static short GUARD_VIEW_ANGLE      = 30;

	
	///////////////////////
	// CAMERA VARIABLES  //
	///////////////////////
	
	/** This value will be used as half of the angle (in degrees) of the camera's view cone */
	public static short CAMERA_VIEW_ANGLE      = 25;
	/** This value will be added to the camera's pixels when calculating its view distance */
	public static short CAMERA_VIEW_DISTANCE = 150;
	/** This value will be added to the cone angle when that animation is played */
	public static float CONE_ANGLE_SPEED = 0.02f;
	/** This value will be added to the laser angle when that animation is played */
	public static float LASER_ANGLE_SPEED = 0.01f;
	
	//////////////////////
	// MINI GAME DEALS  //
	//////////////////////
	
	/** Memory mini game shows a grid of items for the player to remember. This variable controls how much time that  grid is shown */
	public static short MEM_SHOW_TIME = 15;
	/** The number of extra items added to the memory grid (+2) */
	public static short MEM_GAME_STEPS = 4;
	/** The mini game with the clue target and the hammer up and down will change this speed value */
	public static short HIT_GAME_SPEED = 2;
	/** The mini game decreases a time meter every tick. This variable controls the value to be substracted */
	public static short HIT_GAME_METER_DEC = 80;
	/** The mini game increases the time meter when the player hits the target. This variable controls the value to be added */
	public static short HIT_GAME_METER_INC = 40;
	/** Maximum number of consecutive successful hits in the hit mini game */
	public static short HIT_GAME_METER_INC_MAX_HITS = 6;
	/** The spark mini game decreases a time meter every tick. This variable controls the value to be substracted */
	public static short SPARK_GAME_METER_DEC = 40;
	/** The spark mini game increases a time meter every hit or clue detection */
	public static short SPARK_GAME_METER_INC = 80;
	/** The time taken in path game for a clue to move to a different place */
	public static short PATH_GAME_SPEED = 1;
	
	/**
	 * The presets set this to 2, 3 or 4.
	 */
	public static short PATH_GAME_LINKS = 2;
	
	
	////////////////////////
	// ALARM RELATED DEAL //
	////////////////////////
	
	/** Number of guards sent to search in alarm */
	public static short NUMBER_NEW_GUARDS_ALERT = 1;
	/** The thief will try to divert guards using noise. This value will be used as the speed of that noise */
	public static short THIEF_NOISE_SPEED = 8;
	
	public static short SOUND_RANGE = 150;
	
	public static short PLAYER_MAX_SPEED = 10;
	
	/** Radius of small darkness */
	public static int SMALL_DARKNESS = 150;
	
	/**
	 * This starts as EASY (0), but the initial field values above match none of the presets.
	 */
	public static short level = 0;
	
	/** Will set game dynamics to easy */
	public static void easy(){
		// Pixel distances and speeds go through GameUtils.scaleGeneral. Tick counts, angles and
		// step counts are used as given.
		GUARD_NORMAL_SPEED    = GameUtils.scaleGeneral(3);
		GUARD_CHAT_SPEED      = 1;
		GUARD_FAST_SPEED      = GameUtils.scaleGeneral(5);
		GUARD_ALERT_TIME      = 300;
		GUARD_VIEW_DISTANCE   = GameUtils.scaleGeneral(120);
		// This is a half angle, so 30 gives a 60 degree view cone.
		GUARD_VIEW_ANGLE      = 30;
	
		CAMERA_VIEW_ANGLE    = 25;
		CAMERA_VIEW_DISTANCE = GameUtils.scaleGeneral(150);
		CONE_ANGLE_SPEED  = 0.02f;
		LASER_ANGLE_SPEED  = 0.01f;
	
		MEM_SHOW_TIME = 16;
		MEM_GAME_STEPS = 3;
		
		HIT_GAME_SPEED = 2;
		// In easy, the hit and spark meter values are not scaled, unlike in normal and hard. Here
		// each hit adds more than each tick removes.
		HIT_GAME_METER_DEC = 40;
		HIT_GAME_METER_INC = 80;
		HIT_GAME_METER_INC_MAX_HITS = 4;
		SPARK_GAME_METER_DEC = 50;
		SPARK_GAME_METER_INC = 100;
		PATH_GAME_SPEED = 2;
		PATH_GAME_LINKS = 2;
	
		NUMBER_NEW_GUARDS_ALERT = 1;
		THIEF_NOISE_SPEED = GameUtils.scaleGeneral(8);
	
	    SOUND_RANGE = GameUtils.scaleGeneral(120);
		PLAYER_MAX_SPEED = GameUtils.scaleGeneral(10);
		
		SMALL_DARKNESS = GameUtils.scaleGeneral(150);
		
		level = EASY;
	}
	
	/** Will set game dynamics to normal */
	public static void normal(){
		GUARD_NORMAL_SPEED    = GameUtils.scaleGeneral(4);
		GUARD_CHAT_SPEED      = 2;
		GUARD_FAST_SPEED      = GameUtils.scaleGeneral(7);
		GUARD_ALERT_TIME      = 400;
		GUARD_VIEW_DISTANCE   = GameUtils.scaleGeneral(140);
		GUARD_VIEW_ANGLE      = 31;
	
		CAMERA_VIEW_ANGLE    = 25;
		CAMERA_VIEW_DISTANCE = GameUtils.scaleGeneral(150);
		CONE_ANGLE_SPEED  = 0.03f;
		LASER_ANGLE_SPEED  = 0.02f;
		
		MEM_SHOW_TIME = 14;
		MEM_GAME_STEPS = 4;
		
		// Hit game speed rises 2, 4, 6 from easy to hard.
		HIT_GAME_SPEED = 4;
		HIT_GAME_METER_DEC = GameUtils.scaleGeneral(60);
		HIT_GAME_METER_INC = GameUtils.scaleGeneral(60);
		HIT_GAME_METER_INC_MAX_HITS = 6;
		SPARK_GAME_METER_DEC = GameUtils.scaleGeneral(70);
		SPARK_GAME_METER_INC = GameUtils.scaleGeneral(90);
		PATH_GAME_SPEED = 3;
		PATH_GAME_LINKS = 3;
	
		NUMBER_NEW_GUARDS_ALERT = 1;
		THIEF_NOISE_SPEED = GameUtils.scaleGeneral(8);
	
		SOUND_RANGE = GameUtils.scaleGeneral(140);
		PLAYER_MAX_SPEED = GameUtils.scaleGeneral(10);
		
		SMALL_DARKNESS = GameUtils.scaleGeneral(110);
		
		level = NORMAL;
	}
	
	/** Will set game dynamics to hard */
	public static void hard(){
		GUARD_NORMAL_SPEED    = GameUtils.scaleGeneral(5);
		GUARD_CHAT_SPEED      = 2;
		GUARD_FAST_SPEED      = GameUtils.scaleGeneral(9);
		GUARD_ALERT_TIME      = 600;
		GUARD_VIEW_DISTANCE   = GameUtils.scaleGeneral(170);
		GUARD_VIEW_ANGLE      = 33;
	
		// Camera angle and distance are the same in all presets. Only the cone and laser animation
		// speeds change.
		CAMERA_VIEW_ANGLE    = 25;
		CAMERA_VIEW_DISTANCE = GameUtils.scaleGeneral(150);
		CONE_ANGLE_SPEED  = 0.05f;
		LASER_ANGLE_SPEED  = 0.03f;

		// Memory grid display time drops 16, 14, 12 while the extra items rise 3, 4, 5.
		MEM_SHOW_TIME = 12;
		MEM_GAME_STEPS = 5;
		
		HIT_GAME_SPEED = 6;
		HIT_GAME_METER_DEC = GameUtils.scaleGeneral(80);
		HIT_GAME_METER_INC = GameUtils.scaleGeneral(40);
		HIT_GAME_METER_INC_MAX_HITS = 8;
		SPARK_GAME_METER_DEC = GameUtils.scaleGeneral(120);
		SPARK_GAME_METER_INC = GameUtils.scaleGeneral(80);
		PATH_GAME_SPEED = 5;
		PATH_GAME_LINKS = 4;
	
		// Alert guards, noise speed and player speed are the same in every preset.
		NUMBER_NEW_GUARDS_ALERT = 1;
		THIEF_NOISE_SPEED = GameUtils.scaleGeneral(8);
	
		SOUND_RANGE = GameUtils.scaleGeneral(180);
		PLAYER_MAX_SPEED = GameUtils.scaleGeneral(10);
		
		// Small darkness radius shrinks 150, 110, 80 before scaling.
		SMALL_DARKNESS = GameUtils.scaleGeneral(80);
		
		level = HARD;
	}
}
