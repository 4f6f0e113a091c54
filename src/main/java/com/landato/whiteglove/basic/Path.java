package com.landato.whiteglove.basic;

import com.landato.whiteglove.main.GameUtils;

/** This class represents a segmented path. Can be true or a special image
 * path, wich defines some wait time and sweeping angle. Special paths are
 * defined in the level file.
 */
public class Path {
	/** Is this path special? */
	public boolean special = false;
	/** Start of segment */
	public Coordinates start;
	/** End of segment */
	public Coordinates end; 
	/** Angle of this segment */
	public float angle;
	/** Waiting time (in ticks) */
	public short wait = 0;
	
	/** Creates new path with given start and end
	 * @param start starting point
	 * @param end ending point
	 */
	public Path(Coordinates start, Coordinates end){
		this.start = start;
		this.end = end;
		// angle stays 0 when either end is null.
		if(start != null && end != null) angle = GameUtils.findAngle(start, end);
	}
	
	/** Creates new special path with given wait and sweep angle
	 * @param special is special?
	 * @param wait waiting time
	 * @param sweepDegrees sweeping angle
	 */
	public Path(boolean special, short wait, float sweepDegrees){
		this.special = special;
		this.wait = wait;  
		// For special paths, angle holds the sweep as given in degrees rather than a segment
		// direction.
		angle = sweepDegrees;
	}
	
	/** changes values of this path
	 * @param start new start point
	 * @param end new end point
	 */
	public void set(Coordinates start, Coordinates end){
		this.start = start;
		this.end = end;
		// This always turns the path back into a plain segment. wait keeps its old value.
		special = false;
		angle = GameUtils.findAngle(start, end);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj){
		if(obj instanceof Path){
			Path p = (Path)obj; 
			// The argument's special flag decides the comparison: special paths match on wait and
			// angle, plain ones on both endpoints.
			if(!p.special){
				if(p.start.equals(start) && p.end.equals(end)) return true;
			}else{
				if(p.wait == wait && p.angle == angle) return true;
				
			}
		}
		return false;
	}
	
	/** @return a copy this path object */
	public Path copy(){
		// This requires non-null start and end. The copy is always a plain, non-special path.
		return new Path(start.copy(), end.copy());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return special ? "special " + wait + ":" + angle : start + "->" +end;
	}
}
