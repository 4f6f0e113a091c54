/*
 * Rectangular door drawn as a filled box. An unlocking door gets a light fill, a dashed centre
 * line along its longer side and a keypad sprite; any other door gets a dark fill crossed by two
 * diagonals. The static block cuts the keypad frames once for the class from a four-frame sheet.
 * For unlocking doors, setImage runs in the constructor and picks the keypad frame and position
 * from the door's angle.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class Door extends Item {
	
	  /**
	   * Direction angles in radians, compared exactly with angle in setImage; any other angle
	   * leaves frame 0 at the door's own corner.
	   */
	  private static final float DOWN  = 4.712389F;
	  private static final float LEFT  = 3.1415927F;
	  private static final float RIGHT = 0.0F;
	  private static final float UP    = 1.5707964F;
	private static final short KEYPAD_SIZE = GameUtils.scaleX(20);
	private static final int LIGHT_GRAY = GameUtils.customGraphics.createColor(200,160,200),
	  DARK_GRAY = GameUtils.customGraphics.createColor(100,80,80),
	  DETAIL_COLOR = GameUtils.customGraphics.createColor(50,0,20);
	private static CustomImage[] images = new CustomImage[4];
	private short imageIndex = 0;
	/**
	 * styleOne is 3 pixels wide with 1-pixel dashes and gaps; styleTwo is 2 pixels wide with zero
	 * on and off lengths.
	 */
	Style styleOne = new Style(3,1,1,0), styleTwo = new Style(2,0,0,0);
	int keypadX=0, keypadY=0;
	
	public boolean unlockingDoor;
	
	  static {
		  // Runs at class load, before any Door exists, so images is filled before the first draw.
		  imageCaching(); 
	  }
	  
	public Door(boolean unlockingDoor,short id,Coordinates position,float angle,short width, short height) {
		super(id,position,angle,width,height,(short)0);
		this.unlockingDoor = unlockingDoor;
		if(unlockingDoor) {
			setImage();
		}
	}
	
	public void draw(CustomGraphics g) {		
		if(active) {
			if(unlockingDoor) {
				g.setColor(LIGHT_GRAY);
			} 
			else {
				g.setColor(DARK_GRAY);
			}				
			// Here position is the door's top-left corner, not its centre.
			g.fillRect(position.x,position.y,width,height);

			g.setColor(DETAIL_COLOR);
			if(unlockingDoor) {
				// The centre line runs along the longer side: horizontally through mid-height for
				// a wide door, vertically through mid-width otherwise.
				if(width > height) {
					g.drawLine(styleOne, position.x, (short)(position.y+heightHalf), (short)(position.x+width), (short)(position.y+heightHalf));
				} 
				else {
					g.drawLine(styleOne, (short)(position.x+widthHalf), position.y, (short)(position.x+widthHalf), (short)(position.y+height));
				}
				
				g.drawImage(images[imageIndex],keypadX,keypadY);
			}
			else {
				g.drawLine(styleTwo, position.x, position.y, (short)(position.x+width), (short)(position.y+height));
				g.drawLine(styleTwo, position.x, (short)(position.y+height), (short)(position.x+width), position.y);
			}
		}
	}
	
	private static void imageCaching() {
		CustomImage sheet = GameUtils.customGraphics.decodeImage("sprites/keypad.png",true);
		for(int i=0;i<images.length;i++) {
			// Frame i is the KEYPAD_SIZE square at x = KEYPAD_SIZE*i on the sheet's top row.
			images[i] = sheet.getSubimage(Door.KEYPAD_SIZE*i, 0, KEYPAD_SIZE, KEYPAD_SIZE);
		}
	}
	  
	  // places the keypad beside the door, on the side its angle points to
	  public void setImage() {
		  // Starts at the door's corner; RIGHT and LEFT shift only x, while UP adds height to y
		  // and DOWN subtracts KEYPAD_SIZE from it.
		  keypadX = position.x;
		  keypadY = position.y;
		  if(this.angle == RIGHT) {
			  this.imageIndex = 0;
			  keypadX = position.x+width;
		  } else if(this.angle == LEFT){
			  this.imageIndex = 2;
			  keypadX = position.x - KEYPAD_SIZE;
		  } else 
			  if(this.angle == UP) {
				  keypadY = position.y+height;
				  this.imageIndex = 1;
			  } else if(this.angle == DOWN) {
				  keypadY = position.y-KEYPAD_SIZE;
				  this.imageIndex = 3;
			  }
	}
	  
	
	
}
