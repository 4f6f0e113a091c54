/*
 * Base class for items updated every tick. It tracks whether the player is inside the item's
 * detection area and reports only the moments the player enters or leaves it.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.main.GameUtils;

public abstract class TickingItem extends Item {
	boolean inDetectedArea = false;
	public TickingItem(short id, Coordinates position, float direction,
			short width, short height, short background) {
		super(id, position, direction, width, height, background);
	}
	
	public abstract boolean tick();

	/**
	 * Returns true only on a change. false to true gives true, true to true gives false, and true
	 * to false gives true.
	 */
	public boolean checkPlayerDetection(boolean detected) {

		boolean changed = false;
		boolean wasDetected = inDetectedArea;
		if (detected) {
			if (!inDetectedArea) {
				changed = true;
			}
			inDetectedArea = true;
		} else {
			inDetectedArea = false;
		}
		if (wasDetected && !inDetectedArea) {
			changed = true;
		}

		return changed;
	}
	
	public boolean checkPlayerDetection(Polygon shape) {
		// Once the player is detected, shadow no longer hides them. Otherwise the player must be
		// lit or moving. The centre must also lie in the polygon's bounding box, and the detection
		// rectangle must intersect the polygon.
		return checkPlayerDetection((inDetectedArea || !GameUtils.inShadows(GameUtils.context.player.getCenter()) || GameUtils.context.player.active) &&
				shape.getBoundingBox().contains(GameUtils.context.player.getCenter()) &&
				shape.intersects(GameUtils.context.player.getDetectionRectangle()));
	}


	
}
