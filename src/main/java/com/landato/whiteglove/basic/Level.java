package com.landato.whiteglove.basic;

import java.util.TreeMap;

/**
 * This is a plain data holder. screens is a TreeMap, so iterating it visits screens in ascending
 * number order.
 */
public class Level {
	/** This level's sequence number */
	public short number;
	/** This level's description */
	public String description;
	/** This level's tag line */
	public String tagLine;
	/** This level's episode */
	public short episode;
	/** This level's name */
	public String name;
	/** This level's epilogue */
	public String epilogue;
	/** This level's tutorial message */
	public String tutorial;
	/** A map of screens inside this level, indexed by their number */
	public  TreeMap<Short, Screen> screens = new TreeMap<Short, Screen>();
	/** If this level has alarm or not */
	public boolean alarmRaised = false;
	/** If player can hit */
	public boolean canHit;
}
