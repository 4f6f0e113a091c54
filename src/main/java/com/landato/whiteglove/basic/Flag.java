/*
 * Wraps one public boolean that is set on construction and can be changed afterwards.
 */
package com.landato.whiteglove.basic;

public class Flag {
	public boolean value;
	
	public Flag(boolean v){
		value = v;
	}
}
