/*
 * Moves an animated sprite along a list of waypoints and draws frames cut from a sprite sheet. The
 * constructor loads the sheet, then starts the first route. Each tick advances the frame and then
 * either moves along the current path or counts down a pause; when a leg ends, it takes the next
 * waypoint. When the waypoints run out, the item goes inactive and stays visible only if endsOn is
 * set. The exception is an item named "end", which reports success and stays active.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.HashMap;
import java.util.Vector;

public class AnimationItem extends MovingItem {
	
	private CustomImage[][] images;
	/**
	 * Frame grids keyed by sheet path and shared by every instance, so each sheet is decoded and
	 * cut only once.
	 */
	public static HashMap<String, CustomImage[][]> imageSets = new HashMap<String, CustomImage[][]>();
	public boolean keepRatio = false;
	public boolean endsOn = false;
	public boolean startsOn = false;
	public boolean nowOn = false;
	public String name;
	
	public AnimationItem(short id, Coordinates position, short width, short height, String name, float startAngle, Vector<Coordinates> waypoints, short speed, String imageSrc, boolean keepRatio, boolean startsOn, boolean leaveOnScreen, boolean keepAnimating) {
		super(id,position,(float)0,width,height, (short)-1);
		this.keepRatio = keepRatio;
		this.waypoints = waypoints;
		// Needs width and height from the super call and keepRatio, which are both set above, to
		// cut the frames.
		setSheet(imageSrc);
		this.speed = speed;
		if(waypoints != null) {
			setNewRoute();
		}
		this.active = false;
		this.endsOn = leaveOnScreen;
		this.startsOn = startsOn;
		this.name = name;
		currentPath.angle = startAngle;
		this.nowOn = startsOn;
		this.keepAnimating = keepAnimating;
		setImage();
	}

	public void setImage() {
		super.setImage(images.length,images[0].length);
	}
	
	/**
	 * The grid has sheet width/width columns and sheet height/height rows; a 120 by 40 sheet with
	 * 40 by 40 frames gives images[3][1]. The grid is cached by src alone, so a later item with
	 * the same src reuses the first grid.
	 */
	public void setSheet(String src) {
		images = imageSets.get(src);
		if(images == null) {
			int[] sizes = new int[2];
			CustomImage sheet = GameUtils.customGraphics.decodeImage(src, keepRatio);
			sizes[0] = (short)(sheet.getWidth()/width);
			sizes[1] = (short)(sheet.getHeight()/height);		
			images = new CustomImage[sizes[0]][sizes[1]];
			imageCaching(sheet,images,width,height);	
			imageSets.put(src, images);
		}
	}	
	
	/**
	 * nextWaypoint counts the legs already taken; when it equals the list size, the route is done.
	 */
	private void setNewRoute() {
		if(nextWaypoint == waypoints.size()) {			
			active = false;
			nowOn = endsOn;
			if(name.equals("end")) {
				GameUtils.navigator.success();
				active = true;
				nowOn = true;
			}
		}
		else {
			Coordinates dest = waypoints.get(nextWaypoint++);
			// An x of -1 marks a pause: the leg is a special path built from y and the current
			// angle instead of a move to that point.
			if(dest.x != -1) {
				setPath(new Path(this.position,dest), speed, true);
			}
			else {
				setPath(new Path(true,dest.y,this.angle), speed, true);
			}
		}
	}
	
	public void setPath(Path p, short speed, boolean atStart) {
		if(!p.special) {
			super.setPath(p, speed, atStart);
		}
		else {
			this.currentPath = p;
		}
	}
	
	public short getWidth() {
		return this.width;
	}
	
	public short getHeight() {
		return this.height;
	}
		
	public boolean tick() {
		if(active || nowOn) {
			setImage();
		}
		if(active){
			if(this.finished()) {
				// Snaps to the exact end point before starting the next leg; pauses have no end
				// point to copy.
				if(currentPath != null && !currentPath.special) {
					position.copy(currentPath.end);
				}
				setNewRoute();
			}
			if(currentPath != null) {
				if(currentPath.special) {
					currentPath.wait -= 1;
				}
				else {
					move();
				}
			}
		}
		return active;
	}
	
	protected boolean finished() {
		// A missing path counts as finished; a pause ends once its wait drops to zero or below.
		return currentPath == null ? true : (!currentPath.special ? super.finished() : (currentPath.wait <= 0));
	}
	
	public void draw(CustomGraphics g) {
		if((nowOn || active) && images[imageDirection][imageAnimation] != null) {
				g.drawImage(images[imageDirection][imageAnimation],position.x-widthHalf,position.y-heightHalf);
		}
	}

	
}
