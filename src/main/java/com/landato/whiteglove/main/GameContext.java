package com.landato.whiteglove.main;

import com.landato.whiteglove.basic.Level;
import com.landato.whiteglove.basic.Screen;
import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.items.Thief;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Vector;

public class GameContext {
	
	public Level level;
	
	/**
	 * items
	 */
	public Vector<TickingItem> sensors;
	public Vector<Item> staticItems;
	public Vector<Passage> passages;
	/**
	 * Only guards and player start filled. sensors, staticItems, passages and animationItems are
	 * null until assigned, and tick/draw read them all.
	 */
	public Vector<Guard> guards = new Vector<Guard>();
	public Thief player = new Thief((short)-1);
	public Vector<AnimationItem> animationItems;


	/**
	 * screen related
	 */
	/*
	 * map data used for a level, one cell per board position
	 */
	public byte[][] maskMap;
	public Screen currentScreen;
	public CustomImage background;
	public CustomImage foreground;

	public GameContext(){
	    // The first index is x and the second y. Every cell starts at 0.
	    maskMap = new byte[GameUtils.BOARD_WIDTH][GameUtils.BOARD_HEIGHT];
	}
}
