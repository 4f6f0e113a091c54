package com.landato.whiteglove.basic;

/** This class represents an arc for guard's view
 *
 */
public class Arc {
	/** Starting angle in radians */
	public float startAngle;
	
	/** Ending angle in radians */
	public float endAngle;
	
	/** Creates a new arc, and assigns the starting and ending angles.
	 * Angles are in radians.
	 * @param s The starting angle
	 * @param e The ending angle
	 */
	public Arc(float s, float e){
		// Both angles are stored exactly as given, in radians, with no normalisation.
		startAngle = s;
		endAngle = e;
	}
}
