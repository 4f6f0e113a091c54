/*
 * Shows a short-lived speech bubble above a point. createMessage sets the text, countdown and
 * position and activates the bubble. Each tick counts down and deactivates the bubble once the
 * count drops below zero. The tick overload moves the bubble to a given point before counting.
 * draw measures the text again every frame and clamps the bubble inside the board margins.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class TextBubble extends TickingItem{
 	
	//give it a margin of 20 for text bubbles to be safely within board.	
	private static final short TOP_MARGIN=GameUtils.scaleY(20);
    private static final short BOTTOM_MARGIN=(short)(GameUtils.BOARD_HEIGHT-GameUtils.scaleY(20));
    private static final short LEFT_MARGIN=GameUtils.scaleX(20);
    private static final short RIGHT_MARGIN=(short)(GameUtils.BOARD_WIDTH-GameUtils.scaleX(20));
	
	public static final short MARGIN=GameUtils.scaleGeneral(5);
	public static final short ABOVE=(short)(GameUtils.scaleY(20)+5);
	public static final int ITEM_FG=GameUtils.customGraphics.createColor(200,200,200,230);
	public static final int ITEM_BG=GameUtils.customGraphics.createColor(20,20,20,230);
	
	public short counter;
    public String text; 
    
	/**
	 * Starts inactive, so draw and tick do nothing until createMessage supplies the text.
	 */
	public TextBubble(Coordinates pos) {
		super((short)-1,pos.copy(),0,(short)0,(short)0,(short)0);
		active=false;
	}
 
    @Override
    public boolean tick(){
    	if (active){
	    	// With a counter of 3, the ticks leaving 2, 1 and 0 keep the bubble active, and the
	    	// fourth tick deactivates it.
	    	counter--;
	    	if (counter<0)active=false;
    	}  	
    	return active;
    }
    
    private void adjustPosition(){
        if (position.y<TOP_MARGIN) {
        	// A bubble that is too high is not clamped to the margin but moved down to three times
        	// ABOVE.
        	position.y=(short)(ABOVE*3);
        }
        else if (position.y+height>BOTTOM_MARGIN)   position.y=(short)(BOTTOM_MARGIN-height);
        if (position.x<LEFT_MARGIN) 				position.x=LEFT_MARGIN;
        else if (position.x+width>RIGHT_MARGIN)	    position.x=(short)(RIGHT_MARGIN-width);
    }
	
	public boolean tick(Coordinates pos){
		position.copy(pos);
		position.y-=ABOVE;
		return tick();
	}
    
	public void createMessage(Coordinates pos, String text,short counter) {	
		position.copy(pos);
		position.y-=ABOVE;//move the bubble above the given position
		this.counter=counter;
		this.text=text;
		active=true;		
	}
	
	@Override
	public void draw(CustomGraphics g){
		if (active){
			g.setFont(CustomGraphics.SMALL_FONT);
			Rectangle rect=g.getTextRect(text);
			width=rect.width;
			height=rect.height;
			adjustPosition();
			g.setColor(ITEM_FG);
			// The fill is shifted up by half the text height so that the string, drawn at
			// y+MARGIN, sits inside it.
			g.fillRoundRect(position.x-MARGIN,(short)(position.y-MARGIN-rect.height/2),MARGIN+rect.width,MARGIN+rect.height,MARGIN);
			g.setColor(ITEM_BG);
			g.drawString(text,position.x-MARGIN,position.y+MARGIN);
		}
	}

	@Override
	public void setImage(){
    	throw new UnsupportedOperationException("Not supported yet."); 
	}

}
