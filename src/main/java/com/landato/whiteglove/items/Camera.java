/*
 * Camera that sweeps its view cone back and forth between the two angles of an Arc and calls a
 * guard while the player is inside the cone. Each tick picks the sprite for the cone's angle and
 * turns the cone one step. Once the cone has waited WAIT_COUNT ticks at its target, the camera
 * flips the target to the other end.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Arc;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class Camera extends RotatingItem {
	
	public static final short WAIT_COUNT = 50, 
	                          WIDTH = GameUtils.scaleX(20),
	                          HEIGHT = WIDTH;
  
	protected static CustomImage sheet = GameUtils.customGraphics.decodeImage("sprites/camera.png",true);
	public CustomImage currentImage;
	
	boolean dir;
	private short waitCount;
	
	short imgDirection = 0;
	CustomImage[] miniImage = new CustomImage[8];
	
	public Cone cone;
	
	Arc range;
	
	public Camera(Arc range, short id, Coordinates position, float angle) {
		super(id, position, angle, Camera.WIDTH, Camera.HEIGHT, (short)0);
		this.cone = new Cone(Difficulty.CAMERA_VIEW_DISTANCE,Difficulty.CAMERA_VIEW_ANGLE,range.startAngle,id,position,angle);
		this.range = range;
	}
	
	public void draw(CustomGraphics g) {
		if (active) {
			this.cone.draw(g);
			if(this.currentImage != null) {
				g.drawImage(this.currentImage, position.x-widthHalf,position.y-heightHalf);
			}
		}
	}
	
	public boolean tick() {
		if(active) {
			setImage();
			this.cone.tick();
			if(this.cone.finished()){
				waitCount--;
			}
			// waitCount starts at zero, so on the first tick the cone is at once aimed at
			// range.startAngle and a full wait begins.
			if(this.waitCount <= 0) {
				waitCount = Camera.WAIT_COUNT;
				if(dir) {
					this.cone.destAngle = range.endAngle;
				}
				else {
					this.cone.destAngle = range.startAngle;
				}
				dir = !dir;
			}
			if(checkPlayerDetection(this.cone.shape)) {
				GameUtils.sendAGuard();
			}
		}
		return true;
	}
	
	// picks one of eight sprite directions, each covering a quarter pi
	public void setImage(){
		float tmpAngle = this.cone.angle;
		imgDirection = 0;
		// Shifts by π/8 so each sector is centred on a multiple of π/4. For an angle of 1.0, the
		// shift gives 0.607, one loop pass gives -0.178, and the result is direction 1. Angles
		// above 15π/8 count to 8 and wrap to 0.
		tmpAngle -= Math.PI/8;
		while(tmpAngle > 0) {
			imgDirection++;
			tmpAngle -= Math.PI/4;
		}
		if(imgDirection >= 8) {
			imgDirection = 0;
		}
		// Frames are cut lazily and kept per camera; frame i starts at x = width*i on the sheet's
		// top row.
		if(miniImage[imgDirection] == null) {
			miniImage[imgDirection] = sheet.getSubimage(width*imgDirection,0,width,height);
		}
		this.currentImage = miniImage[imgDirection];
	}
	
	
}
