/*
 * Marks a rectangular exit that leads to a destination screen and point, drawn as a green dashed
 * outline while active.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class Passage extends Item{     
	
	public static final int PASSAGE_COLOR=GameUtils.customGraphics.createColor(30,200,60);    
    public short dashStep=0;
    Style style=new Style(3,5,5,0);
	public boolean start;               
	public short destScreen,destX,destY;

    public Passage(short destScreen,short destX,short destY, short id,Coordinates position, short width,short height){
        super(id,position,0,width,height,(short)0);
        // A destination screen of -1 marks a start passage, which stays inactive and so is never
        // drawn.
        if (destScreen==-1){  start=true; active=false; }
        this.destScreen=destScreen;
        this.destX=destX;
        this.destY=destY;
    }

	@Override
    public void draw(CustomGraphics g){           
        if (active){
        g.setColor(PASSAGE_COLOR);
        // In high quality, the dash offset advances one step per draw and wraps at the on-plus-off
        // pattern length, so the dashes crawl. Otherwise the pattern stays still.
        if (Quality.highQuality)	style.offset=(short)(dashStep++%(style.on+style.off));
        g.drawRect(style,position.x,position.y,width,height);        
        }
    }
        
    @Override
    public void setImage(){
    	 throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString(){
        return start+", "+destScreen+", "+destX+", "+destY;
    }

}
