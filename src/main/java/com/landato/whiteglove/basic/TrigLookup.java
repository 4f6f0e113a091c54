/*
 * Replaces Math.sin and Math.cos with tables sampled every 0.001 radians; init must run once
 * before sinus or cosinus is called, since both read the tables through round.
 */
package com.landato.whiteglove.basic;

public class TrigLookup {

	private static final float PRECISION = 0.001f;
	private static final int ARRAY_SIZE = 6284;
	private static float[] sinus = new float[ARRAY_SIZE],
						   cosinus = new float[ARRAY_SIZE];

	public static void init() {
		float f = 0;
		for(int i=0; i < ARRAY_SIZE; i++) {
			// The store comes before the step, so index i holds the value at i*0.001 radians.
			sinus[i] = (float)Math.sin(f);
			cosinus[i] = (float)Math.cos(f);
			f += PRECISION;
		}
	}
	
	public static final float sinus(float in) {
		return sinus[round(in)];
	}
	
	public static final float cosinus(float in) {
		return cosinus[round(in)];
	}
	
	/**
	 * Shifts the angle by one turn into the 0 to 2π range, then truncates to an index; for example
	 * -1 becomes about 5.283 and reads near index 5283.
	 */
	private static final int round(float in) {
		if(in > 2*Math.PI) {
			in = (float)(in-2*Math.PI);
		}
		else if (in < 0) {
			in = (float)(in+2*Math.PI);
		}
		else if(in == 2*Math.PI) {
			in = 0;
		}
		return (int)(in/PRECISION);
	}
}
