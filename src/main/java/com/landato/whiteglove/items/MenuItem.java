/*
 * Draws a menu button or title label whose size is measured from its text on the first draw and
 * then kept. The constructors all lead to one that marks the item clickable only when a command
 * array is given. isClicked records a hit, and draw then shows that hit as a highlight for a few
 * frames. Items can stack below a linked item, show a volume bar, or carry a medal image for
 * ratings one to three. Title items skip the box and flicker their text instead.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class MenuItem extends Item{	
	/**
	 * Sets how long the click highlight lasts. draw post-decrements the counter from 5 and resets
	 * it once the tested value is below zero, so the highlight shows for 7 draws (tested values 5
	 * down to -1).
	 */
	static final short MAX_CLICK_COUNTER=5;
	public static final short MARGIN=GameUtils.scaleGeneral(25);	
	public static final int ITEM_FRAME=GameUtils.customGraphics.createColor(200,200,200,255);
	public static final int ITEM_DISABLED_BG=GameUtils.customGraphics.createColor(100,100,0,180);
	public static final int ITEM_BG=GameUtils.customGraphics.createColor(200,200,50,180);
	public static final int ITEM_LEVEL_BG=GameUtils.customGraphics.createColor(100,100,200,180);
	public static final int ITEM_CLICKED_BG=GameUtils.customGraphics.createColor(150,250,150,100);
	public static final int ITEM_FG=GameUtils.customGraphics.createColor(20,20,50,240);		
	public static final int ITEM_FG_TITLE=GameUtils.customGraphics.createColor(250,250,250,255);		
	public static final int ITEM_FG_TITLE_DOWN=GameUtils.customGraphics.createColor(150,150,150,255);	
	
	private static final CustomImage bronzeImage=GameUtils.customGraphics.decodeImage("misc/bronze.png",false);
	private static final CustomImage silverImage=GameUtils.customGraphics.decodeImage("misc/silver.png",false);
	private static final CustomImage goldImage=GameUtils.customGraphics.decodeImage("misc/gold.png",false);
	
	public String text;	
	public MenuItem linkedItem;	//item to align with vertically
    public boolean setCoords=false;
    public short[] cmd;
    private boolean clickable=false;	 
    short clickCounter=MAX_CLICK_COUNTER;
    public boolean center=true;
    private short rating=-1;
    public short volume=-1;
    short heightAdjustment=0;
	int VOLUME_COLOR=GameUtils.customGraphics.createColor(200,50,50,100);
	boolean wasClicked=false;
	
    private boolean title;
	private float fontSize;
	public int color;

    /**
     * The item id is -1 and the size is zero. Hit tests, and items linked below this one, see a
     * zero-sized box until the first draw.
     */
    public MenuItem(short[] cmd, String text,float size, Coordinates coordinates,boolean center, int color, boolean title){
    	super((short)-1,coordinates,0,(short)0,(short)0,(short)0);        
        this.text=text;
        if (cmd!=null)   	clickable=true; 
        this.cmd=cmd;
        this.center=center;
        fontSize=size;
        this.color=color;
        this.title=title;        
    }
    public MenuItem(short[] cmd, String text,float size, Coordinates coordinates,boolean center, int color){
		this(cmd,text,size,coordinates,center,color,false);
	}	
    public MenuItem(short[] cmd, String text,float size, Coordinates coordinates,boolean center){
    	this(cmd,text,size,coordinates,center,ITEM_BG,false);
	}
    public MenuItem(short[] cmd, String text,float size, Coordinates coordinates,boolean center,short rating){
    	this(cmd,text,size,coordinates,center,ITEM_BG,false);
    	this.rating=rating;
	}
    
    public MenuItem(short[] cmd,String text, float size, Coordinates coordinates,boolean center,boolean title){
        this(cmd,text,size,coordinates,center,ITEM_BG,title);
	}

	@Override
	public void draw(CustomGraphics g) {	
		g.setFont(fontSize);
		int drop=0;
    	// Measured once. Width and height are the text bounds plus MARGIN, and centred items move
    	// their anchor back by half the size less MARGIN. The text baseline sits at five sevenths
    	// of the height, so a height of 70 gives 50.
    	if (!setCoords){
    		Rectangle rect=g.getTextRect(text);
    		width= (short)(rect.width+MARGIN);
	        height=(short)(rect.height+MARGIN);
        	if (center) {
        		position.x-=width/2-MARGIN;
        		position.y-=height/2-MARGIN;
        	}
        	heightAdjustment=(short)((height*5)/7);
	        setCoords=true;
		}	
    	
    	// Re-evaluated every frame, so a linked item follows the bottom of the item above it with
    	// a gap of MARGIN/1.8.
    	if (linkedItem!=null)position.y=(short)(linkedItem.position.y+linkedItem.height+MARGIN/1.8);
    	if (!title){
    		if (wasClicked){
    			g.setColor(ITEM_CLICKED_BG);  
    			if (clickCounter--<0){
    				clickCounter=MAX_CLICK_COUNTER;
    				wasClicked=false;
    			}
    		}
    		else g.setColor(color);  
    		g.fillRoundRect(position.x,position.y,width,height,MARGIN);
    		if (volume>0){	  
    			g.setColor(VOLUME_COLOR);  
    			// The overlay width is the volume as a percentage of the box width: a width of 200
    			// and a volume of 40 give 80.
    			g.fillRoundRect(position.x,position.y,width*volume/100,height,MARGIN);
    		}
    		g.setColor(ITEM_FRAME);
    		g.drawRoundRect(position.x,position.y,width,height,MARGIN);
    		g.setColor(ITEM_FG);
    	}
    	else {
    		// One roll in fifteen (the value 5) dims the title and drops it 2 pixels, which gives
    		// an irregular flicker.
    		int roll=GameUtils.rnd.nextInt(15);
    		if (roll==5){
    			g.setColor(ITEM_FG_TITLE_DOWN);
    			drop=roll/2;
    		}
    		else g.setColor(ITEM_FG_TITLE);        		
    	}

    	g.drawString(text,position.x+MARGIN/2,position.y+heightAdjustment+drop);  
    	// Only ratings 1, 2 and 3 draw a medal, placed right of the box; other positive values
    	// draw nothing.
    	if (rating>0){
    		switch (rating){
	    		case 1:
	    			g.drawImage(bronzeImage,position.x+width+MARGIN,position.y+MARGIN);
	    			break;
	    		case 2:
	    			g.drawImage(silverImage,position.x+width+MARGIN,position.y+MARGIN);
	    			break;
	    		case 3:
	    			g.drawImage(goldImage,position.x+width+MARGIN,position.y+MARGIN);
	    			break;   			
    		}
    	}
	}

	public boolean isClicked(int x, int y) {
		// Stores the result so that the next draws use ITEM_CLICKED_BG. An item built without a
		// command never reports a hit.
		wasClicked=clickable && getRectangle().contains(x,y);
		return wasClicked;			
	} 
	@Override
	public void setImage() {
        throw new UnsupportedOperationException("Not supported yet."); 
	}
   
}
