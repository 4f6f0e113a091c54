package com.landato.whiteglove.basic;

public class Style implements Comparable {
	public short width = 1;
	public short on = 5, 
	  off = 5, 
	  offset = 0; 
	public String id;
	
	private static short idCounter = 0;
	
	/**
	 * Create a new stroke style
	 * 
	 * @param width Width in pixels.
	 * @param on On flash in pixels.
	 * @param off Off flash in pixels.
	 * @param offset Where to start in the dash pattern.
	 */
	public Style(int width, int on, int off, int offset) {
		this.width = (short)width;
		this.on = (short)on;
		this.off = (short)off;
		this.offset = (short)offset;
		id = Short.toString(idCounter++);
	}
		
	/**
	 * Returns 0 only when all four fields match, and -1 only when every field is no greater than
	 * the other's. Any other case, including a non-Style argument, returns 1.
	 */
	public int compareTo(Object o) {
		if(o instanceof Style) {
			Style other = (Style)o;
			if(width == other.width
					 && on == other.on
					 && off == other.off 
					 && offset == other.offset)
				return 0;
			if(width <= other.width
					 && on <= other.on
					 && off <= other.off 
					 && offset <= other.offset)
				return -1;
		}
		
		return 1;
	}
	
	// packs the fields into one int, four bits apart
	public int id() {
		// Example: Style(3,1,1,0) gives (3<<12)+(1<<8)+(1<<4)+0 = 12288+256+16 = 12560.
		return ((width<<12) + (on<<8) + (off<<4) + (offset&0x0F)); 
	}
}
