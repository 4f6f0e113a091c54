package com.landato.whiteglove.basic;

import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.items.TickingItem;

import java.util.Vector;

/** This class represents a screen inside a level
 */

public class Screen {
	/** This screen's sequence number */
	public short number;
	/** This screen's background image */
	public String background;
	/** This screen's foreground image */
	public String foreground;
	/** This screen's mask image */
	public String mask;
	/** List of animation objects of this screen */
	public Vector<AnimationItem> animationItems;
	/** List of static items of this screen */
	public Vector<Item> staticItems;
	/** List of guard objects of this screen */
	public Vector<Guard> guards;
	/** List of efects to be rendered when player is in a given range */
	public Vector<RangeActivatedEvent> rangeEvents;
	/**
	 * These lists and animations have no initialiser and stay null until assigned, unlike
	 * Level.screens.
	 */
	public Vector<Passage> passages;
	public AnimationItem startAnimation;
	public AnimationItem endAnimation;
	/**
	 * Each Screen carries its own doorsLocked, securityOn and dark flags. The defaults are locked,
	 * security on and lit.
	 */
	public Vector<TickingItem> sensors;
	/** Doors inside the screen can be locked */
	public boolean doorsLocked = true;
	/** Security system can be on or off. On by default */
	public boolean securityOn = true;
	/** Screen is dark or not */
	public boolean dark = false;
}
