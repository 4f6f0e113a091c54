/*
 * Draws a coloured control panel for a door or a sensor, with a keypad sprite whose frame and
 * placement depend on the panel's facing angle. The four keypad frames are cut once from a
 * horizontal sprite sheet when the class loads. The constructor works out the frame and the keypad
 * position once, and draw paints them only while the panel is active.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class Panel extends Item{     
    private static final float DOWN=(float)(3*Math.PI/2);
    private static final float RIGHT=0,LEFT=(float)Math.PI,UP=(float)(Math.PI/2);
    private static final short KEYPAD_SIZE=GameUtils.scaleX(20);
    public static final int DOOR_PANEL_COLOR=GameUtils.customGraphics.createColor(100,20,50); 
    public static final int SENSOR_PANEL_COLOR=GameUtils.customGraphics.createColor(150,50,120);    
    public static final int EDGE_COLOR=GameUtils.customGraphics.createColor(50,50,200);
    private static CustomImage[] images=new CustomImage[4];
    private short imageIndex=0;   
    int keypadX=0,keypadY=0;
    public boolean forDoors;

    static{
        imageCaching();    
    }

    public Panel(boolean forDoors, short id,Coordinates position, float angle,short width,short height){
        super(id,position,angle,width,height,(short)0);
        this.forDoors=forDoors;
        setImage();
    }

	@Override
    public void draw(CustomGraphics g){           
        if (active){
            if (forDoors)g.setColor(DOOR_PANEL_COLOR);
            else         g.setColor(SENSOR_PANEL_COLOR); 

            g.fillRect(position.x,position.y,width,height);  
            g.setColor(EDGE_COLOR);
            g.drawRect(position.x,position.y,width,height);
            g.drawImage(images[imageIndex],keypadX,keypadY);
    }
}
    private static void imageCaching(){
        CustomImage sheet=GameUtils.customGraphics.decodeImage("sprites/keypad.png",true);
        for (int i=0;i<images.length;i++)   images[i]=sheet.getSubimage(KEYPAD_SIZE*i,0,KEYPAD_SIZE,KEYPAD_SIZE);
        
    }

	@Override
    public void setImage(){
        keypadX=position.x;
        keypadY=position.y;
        // Angles must match a constant exactly. RIGHT uses frame 0, UP frame 1, LEFT frame 2 and
        // DOWN frame 3, each placed relative to the panel's middle. Any other angle keeps frame 0
        // at the panel's corner.
        if (angle==RIGHT) {
        	imageIndex=0;    
         	keypadX=position.x+width/2;
        }
        else if (angle==LEFT){
        	imageIndex=2;
        	keypadX=position.x-KEYPAD_SIZE+width/2;
        }
        else if (angle==UP)	{
        	keypadY=position.y+height/2;
        	imageIndex=1;
        }
        else if (angle==DOWN)	{
        	keypadY=position.y-KEYPAD_SIZE+height/2;
        	imageIndex=3;
        }
    }
}
