/*
 * Abstract ticking item that adds a public rotation Arc for subclasses to set; construction passes
 * straight to TickingItem.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Arc;
import com.landato.whiteglove.basic.Coordinates;

public abstract class RotatingItem extends TickingItem{

    public Arc rotation;
        
	public RotatingItem(short id, Coordinates position, float angle,short width,short height,short level){
		super(id,position,angle,width,height,level);
	}	
}
