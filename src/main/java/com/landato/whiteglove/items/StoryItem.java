/*
 * Shows a multi-line story box, splitting its text on '@' into lines. The first draw sizes the box
 * from the longest line and moves the anchor to centre the box. Later draws and isClicked reuse
 * that size, stretching the height by the number of lines.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class StoryItem extends Item{	
	public static final short MARGIN=GameUtils.scaleGeneral(10);	
	public static final int ITEM_BG=GameUtils.customGraphics.createColor(200,200,200,180);
	public static final int ITEM_FG=GameUtils.customGraphics.createColor(20,20,50,240);
		
	public String[] splitText;	
    public boolean setCoords=false;
    public short[] cmd;
    private boolean clickable=true;
	private float fontSize;

    public StoryItem(short[] cmd,String text,boolean clickable, float size, Coordinates coordinates){
    	super((short)-1,coordinates,0,(short)0,(short)0,(short)0);    
    	this.splitText=text.split("@");
    	this.clickable=clickable;
        this.cmd=cmd;
        fontSize=size;
    }   
    public StoryItem(short[] cmd,String text, float size, Coordinates coordinates){
        this(cmd,text,true,size,coordinates);
	}

	@Override
	public void draw(CustomGraphics g) {	
		g.setFont(fontSize);
    	// The longest line is chosen by character count. It is measured with each space turned
    	// into an underscore plus one more underscore appended, which widens the box.
    	if (!setCoords){
    		String longText = null;
    		int longest=0;
    		for (int i=0;i<splitText.length;i++){
    			if (splitText[i].length()>longest){
    				longText=splitText[i];
    				longest=splitText[i].length();
    			}
    		}    		
    		Rectangle rect=g.getTextRect(longText.replace(" ","_")+"_");
    		this.width= (short)(rect.width+MARGIN);
	        height=(short)(rect.height+MARGIN);
	        position.x-=((width-MARGIN)/2);
	        position.y-=(height/2)-MARGIN;
	        setCoords=true;
		}    	
   
		g.setColor(ITEM_BG);		
	    // Box height is two thirds of one line's height times the number of lines plus one,
	    // evaluated left to right. A height of 30 with 2 lines gives 20*3 = 60.
	    g.fillRoundRect(position.x,position.y,width,height*2/3*(splitText.length+1),MARGIN);
	    g.setColor(ITEM_FG);
	    for (int line=0;line<splitText.length;line++){
	    	// Each baseline steps down by the same two thirds of the height, so a height of 30
	    	// gives offsets of 20 and 40 after MARGIN.
	    	g.drawString(splitText[line],position.x+MARGIN*2,position.y+MARGIN+height*2/3*(line+1));
	    }
	}

	/**
	 * Width and height are zero until the first draw, so clicks before that cannot hit. The hit
	 * area is the drawn box, which grows with the line count.
	 */
	public boolean isClicked(int x, int y) {
		if (!clickable)return false;		
		Rectangle box = getRectangle();
		box.height = (short)(height*2/3*(splitText.length+1));
		return box.contains(x,y);		
	} 
	@Override
	public void setImage() {
        throw new UnsupportedOperationException("Not supported yet."); 
	}
}
