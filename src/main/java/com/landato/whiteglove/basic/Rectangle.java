/*
 * Axis-aligned box in short coordinates for hit tests: the point and box checks use half-open
 * bounds, while the segment check clips against the closed box using side flags.
 */
package com.landato.whiteglove.basic;

/**
 * Rectangle of short coordinates. As in java.awt.Rectangle, contains and intersects are half open
 * (left and top edges inside, right and bottom edges not), and a line touching an edge intersects.
 */
public class Rectangle {
	public short x;
	public short y;
	public short width;
	public short height;

	public Rectangle() {
	}

	public Rectangle(double x, double y, double width, double height) {
		set((int) x, (int) y, (int) width, (int) height);
	}

	/**
	 * Each value is cut to short, so anything outside -32768..32767 wraps; the double constructor
	 * first drops fractions through its int cast.
	 */
	public void set(int x, int y, int width, int height) {
		this.x = (short) x;
		this.y = (short) y;
		this.width = (short) width;
		this.height = (short) height;
	}

	public boolean contains(int px, int py) {
		// A box at x 10 with width 5 holds x 10 to 14, not 15; a zero or negative size holds
		// nothing.
		return width > 0 && height > 0 && px >= x && py >= y && px < x + width && py < y + height;
	}

	public boolean contains(Coordinates c) {
		return contains(c.x, c.y);
	}

	public boolean intersects(Rectangle r) {
		return intersects(r.x, r.y, r.width, r.height);
	}

	public boolean intersects(int rx, int ry, int rw, int rh) {
		if (width <= 0 || height <= 0 || rw <= 0 || rh <= 0) {
			return false;
		}
		// Strict comparisons mean boxes that only share an edge don't overlap: (0,0,10,10) against
		// (10,0,5,5) fails at 10 < 10.
		return rx < x + width && ry < y + height && x < rx + rw && y < ry + rh;
	}

	/** Side flags of a point against the closed rectangle: 1 left, 2 above, 4 right, 8 below */
	private int outcode(double px, double py) {
		int code = 0;
		if (px < x) code |= 1;
		else if (px > x + width) code |= 4;
		if (py < y) code |= 2;
		else if (py > y + height) code |= 8;
		return code;
	}

	/**
	 * True where the segment from (x1,y1) to (x2,y2) crosses or lies in this rectangle. The
	 * segment is cut at the sides that an end lies beyond until an end lies inside or both ends
	 * lie beyond one side.
	 */
	public boolean intersectsLine(double x1, double y1, double x2, double y2) {
		if (width <= 0 || height <= 0) {
			return false;
		}
		double right = x + width, bottom = y + height;
		int out1 = outcode(x1, y1), out2 = outcode(x2, y2);
		while (true) {
			if (out1 == 0 || out2 == 0) {
				return true;
			}
			if ((out1 & out2) != 0) {
				return false;
			}
			// Only the first end moves. Its flag is set and the two ends share no flag, so the
			// second end lies on the other side of that side line and the divisor is never zero.
			if ((out1 & 1) != 0) {
				y1 += (x - x1) * (y2 - y1) / (x2 - x1);
				x1 = x;
			} else if ((out1 & 4) != 0) {
				y1 += (right - x1) * (y2 - y1) / (x2 - x1);
				x1 = right;
			} else if ((out1 & 2) != 0) {
				x1 += (y - y1) * (x2 - x1) / (y2 - y1);
				y1 = y;
			} else {
				x1 += (bottom - y1) * (x2 - x1) / (y2 - y1);
				y1 = bottom;
			}
			out1 = outcode(x1, y1);
		}
	}
}
