/*
 * Expanding ring: each tick grows width by SPREAD_SPEED, keeps height equal to it, and returns
 * false once width reaches maxWidth; draw centres the oval on position.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class EmittedSound extends TickingItem {
	
	public static final short SPREAD_SPEED = GameUtils.scaleGeneral(10);
	public static final int SOUND_COLOR = GameUtils.customGraphics.createColor(200,200,200,80);
	
	Style style = new Style(3,0,0,0);
	public short maxWidth;
	
	public EmittedSound(Coordinates position, short width, short maxWidth) {
		super((short)-1,position, 0, width, width, (short)0);
		this.maxWidth = maxWidth;
	}

	public boolean tick() {
		width += SPREAD_SPEED;
		height = width;
		return width < maxWidth;
	}
	
	public void draw(CustomGraphics g) {
		g.setColor(SOUND_COLOR);
		// The stroke thins as the ring grows; with maxWidth 90 and width 30 it is 20 pixels, and
		// it nears 0 at the end.
		style.width = (short)((maxWidth - width)/3);
		g.drawOval(style, position.x - width/2, position.y - height/2, width, height);
	}
	
	public void setImage() {}
	
	

		
}
