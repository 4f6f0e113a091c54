/*
 * View cone whose polygon fans out from its position over angle ± rangeAngle and turns toward
 * destAngle by angleSpeed each tick. The constructor allocates the polygon points once. Each tick
 * first rotates the angle, then rewrites every point in place; unless free is set, each point is
 * clipped through GameUtils.maxVisible. extraRange multiplies both the spread and the reach by
 * 1.4.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class Cone extends RotatingItem {
	
  private short distance;
  public float rangeAngle;
  public float destAngle;
  public Polygon shape = new Polygon();
  public boolean extraRange = false;
  public boolean free = false;
  public int color = GameUtils.customGraphics.createColor(100,100,250,80);
  
  float angleSpeed;	

  
  public Cone(short distance,int rAngle,float destAngle,short id,Coordinates position,float angle, float angleSpeed) {
	  super(id,position,angle,(short)0,(short)0, (short)0);
    this.distance = distance;
    // rAngle is given in degrees and stored in radians. It is the half-spread on each side of
    // angle, so 30 gives a 60-degree cone.
    rangeAngle = (float)(rAngle*Math.PI)/180.0f;
    this.destAngle = destAngle;
    this.angleSpeed = angleSpeed;
    createShape(shape);
  }
  
  public Cone(short distance,int rAngle,float destAngle,short id,Coordinates position,float angle) {
	    this(distance,rAngle,destAngle,id,position,angle,Difficulty.CONE_ANGLE_SPEED);
	  }
  
  // allocates the polygon points; their positions are set in updateShape
  private void createShape(Polygon pol) {
    float rangeApplied = rangeAngle;
    if(extraRange) {
      rangeApplied *= 1.4;
    }
    float currentAngle,startAngle,endAngle;
    startAngle = angle - rangeApplied;
    endAngle = angle + rangeApplied;
    currentAngle = startAngle;
    pol.addPoint(position.x,position.y);
    // Allocates one apex point plus one point per CONE_PRECISION step across the spread; this
    // count is fixed here, because updateShape only moves existing points.
    while(currentAngle < endAngle) {
      pol.addPoint(position.x,position.y);
      currentAngle += Quality.CONE_PRECISION;
    }
  }
  
  private void updateShape(Polygon pol) {
    float rangeApplied = rangeAngle;
    short distApplied = distance;
    if(extraRange) {
      rangeApplied *= 1.4;
      distApplied *= 1.4;
    }
    // Point 0 stays at the apex; points from index 1 onward are laid on the arc at distApplied,
    // CONE_PRECISION apart, starting from the low edge.
    float currentAngle = angle - rangeApplied;
    Coordinates startPoint = pol.points.firstElement();
    Coordinates coord;
    startPoint.x = position.x;
    startPoint.y = position.y;
    for(int i=1;i<pol.points.size();i++) { 
    	coord = pol.points.get(i);
      coord.x = (short)(position.x + GameUtils.findIncX(currentAngle,distApplied));
      coord.y = (short)(position.y + GameUtils.findIncY(currentAngle,distApplied));
      if(!this.free) {
    	  GameUtils.maxVisible(position,coord);
      }
      currentAngle += Quality.CONE_PRECISION;
    }
  }
  
  public void draw(CustomGraphics g) {
	  if(shape.points.size() > 1) {
	    g.setColor(this.color);
	    g.fillPolygon(shape);
	  }
	  
  }
  
  public boolean finished() {
	  boolean reached;
	  // Snaps to destAngle once within one step, so the turn ends exactly on target instead of
	  // stepping past it; tick relies on this check before turning.
	  if(Math.abs(this.angle - this.destAngle) <= this.angleSpeed) {
		  reached = true;
	  }
	  else {
		  reached = false;
	  }
	  
	  if(reached) {
		  this.angle = this.destAngle;
	  }
	  
	  return reached;
  }
  
  public boolean tick() {
	  if(!this.finished()) {
		  float newAngle;
		  // Turns the shorter way round: a gap under π moves straight toward destAngle, while a
		  // gap over π goes the other way through the 0/2π seam. For example, with angle 6.0 and
		  // destAngle 0.5, the gap is 5.5, so the angle grows and wraps.
		  if(this.angle > this.destAngle) {
			  newAngle = this.angle - this.destAngle;
			  if(newAngle < Math.PI) this.angle -= angleSpeed;
			  if(newAngle > Math.PI) this.angle += angleSpeed;
		  }
		  if(this.angle < this.destAngle) {
			  newAngle = this.destAngle - this.angle;
			  if(newAngle > Math.PI) this.angle -= angleSpeed;
			  if(newAngle < Math.PI) this.angle += angleSpeed;
		  }
		  // Brings the angle back into the 0 to 2π range after crossing the seam.
		  if(this.angle >= 2*Math.PI) this.angle -= 2*Math.PI;
		  if(this.angle <= 0) this.angle += 2*Math.PI;
	  }
	  // Runs even when no turn happened, so a moved position still updates the polygon.
	  updateShape(shape);
	  return true;
  }
  
  public boolean tick(Coordinates position) {
	  // Keeps the caller's Coordinates object itself, so the cone also follows later changes made
	  // to it.
	  this.position = position;
	  return this.tick();
  }
  
  public void setImage(){
  }
  
  public void setColor(int color) {
	  this.color = color;
  }

}
