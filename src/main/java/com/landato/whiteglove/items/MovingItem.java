package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base for items that walk along paths at fractional speeds and pick sprite frames from their
 * heading.
 */
public abstract class MovingItem extends TickingItem{
	public static final short ANIM_PACE=10;
	
    public Path currentPath; //start, end and angle of the current path
    public Path prevPath;			//last path in this route.
    public Iterator<Path> currentRoute;
    float incX,incY;
    
    public Vector<Coordinates> waypoints;
    public short nextWaypoint=0;
    boolean anim_dir=true,keepAnimating=false;
    short totalDistance;
    protected short speed=1;
    short imageDirection=0,imageAnimation=0;   	
    float decX=0,decY=0;
    short animCount=ANIM_PACE;
    boolean lessFreqAnim;	//less frequence for animation
	protected short imageDir=0,imageAnim=0;    	
	
	Rectangle rectangle=new Rectangle();

    public MovingItem(short id,Coordinates position, float angle,short width,short height,short level){
            super(id,position,angle,width,height,level);
    }

    public void setPath(Path path, short speed,boolean atStart) {
    	// With atStart the item snaps to a copy of the path start. Otherwise it continues from
    	// where it stands.
    	if (atStart)this.position=path.start.copy();
        this.incX=GameUtils.findIncX(path.angle,speed);
        this.incY=GameUtils.findIncY(path.angle,speed);
        decX=0;  decY=0;   
        currentPath=path;
        this.angle=path.angle;
        totalDistance=GameUtils.directDistance(currentPath.start,currentPath.end); //get length of path so it will allow moving for that ammount only
    } 
    /**
     * Uses >=, so overshooting the end still counts as finished.
     */
    protected boolean finished(){
        short currentDistance=GameUtils.directDistance(currentPath.start,position);     //distance covered
        return(currentDistance>=totalDistance);        
    }    
 
    /**
     * Carries fractional parts between calls so the long-run speed is exact. For example, incX 1.4
     * moves 1,1,2,1,2, which is 7 over 5 calls. Negative increments carry negative remainders the
     * same way.
     */
    protected void move() {
        short intX=(short)incX;
        decX+=(incX-intX);    //increase the leveftover number to see if it's 1 or more
            if (decX>=1f)   {intX++; decX--;}
            if (decX<=-1f)  {intX--; decX+=1;} //if it's -1 or less
        short intY=(short)incY;
        decY+= (incY-intY);
            if(decY>=1f)   {intY++; decY--;}
            if(decY<=-1f)  {intY--; decY+=1;}
        position.x+=intX;
        position.y+=intY;
    }
 
    /**
     * Index n walks x and m walks y, so the sheet must be at least cache.length*w wide.
     */
    protected static void imageCaching(CustomImage sheet, CustomImage[][] cache,  short w, short h){
		for(int n=0;n<cache.length;n++){
			for(int m=0;m<cache[n].length;m++){
				cache[n][m] = sheet.getSubimage(n*w, m*h, w, h);
			}
		}    	
    }
     
	public void setImage(int directions,int animations){
        //direction frames are only chosen by angle when there are at least 4 of them
        if (currentPath!=null && directions>3) {
            // Shifted by half a sector so each frame is centred on its heading. With 4 directions,
            // angle 0 gives frame 0, angle PI/2 gives 1, and angles near 2*PI count to 4 and wrap
            // to 0.
            float tmpAngle=(float)(currentPath.angle-(Math.PI/directions));
            imageDirection=0;
            while (tmpAngle>0){
                tmpAngle-=(Math.PI*2)/directions;
                imageDirection++;
            }
            if (imageDirection>=directions)imageDirection=0;
        }
        
        if ((keepAnimating || active) && currentPath!=null && (keepAnimating || !currentPath.special)){
        	// Frames ping-pong between 0 and animations-1. They advance only when animCount is
        	// back at ANIM_PACE, and animCount drops by speed each call. With speed 2 that is
        	// every 5 calls, with speed 3 every 4.
        	if (animCount==ANIM_PACE && animations>1){        	        	
	            if (imageAnimation>=animations-1) anim_dir=false;
	            else if (imageAnimation==0) anim_dir=true;
	            if (anim_dir)   imageAnimation++;
	            else            imageAnimation--;
        	}
        }
        else imageAnimation=(short)(animations/2); //if not active or special (at rest, stopped) then take the central frame for animation, giving a kind of idle animation.
        animCount-=speed;
        if (animCount<=0)animCount=ANIM_PACE;        
        if (directions==1) imageDirection=0;
        if (animations==1) imageAnimation=0;
    }
    
    public abstract short getWidth();
    public abstract short getHeight();    
	 
	@Override
	public Rectangle getRectangle(){
		// Returns one shared instance centred on position. Callers must not keep it across calls.
		rectangle.x= (short)(position.x-widthHalf);
		rectangle.y= (short)(position.y-heightHalf);
		rectangle.width=width;
		rectangle.height=height;
		return rectangle;
	}	
    
}
