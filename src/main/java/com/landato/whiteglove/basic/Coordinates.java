/*
 * Mutable board point in short coordinates that compares and hashes by place only, so the
 * route-search fields g and bestParent can change without affecting equality or lookups in hashed
 * collections.
 */
package com.landato.whiteglove.basic;

/**
 * A point on the board. g and bestParent carry the route search's state (GameUtils.aStarPath).
 */
public class Coordinates {
	public short x;
	public short y;
	/** Cost of the route search to reach this point, -1 when unset */
	public int g = -1;
	/** Previous point on the best route found so far */
	public Coordinates bestParent;

	public Coordinates(int x, int y) {
		this.x = (short) x;
		this.y = (short) y;
	}

	/** @return a new point at the same place */
	public Coordinates copy() {
		return new Coordinates(x, y);
	}

	/** Takes the other point's place */
	public void copy(Coordinates c) {
		x = c.x;
		y = c.y;
	}

	/** Points are equal by place, so the route search finds visited points with contains */
	public boolean equals(Object obj) {
		if (obj instanceof Coordinates) {
			Coordinates c = (Coordinates) obj;
			return c.x == x && c.y == y;
		}
		return false;
	}

	public int hashCode() {
		// Puts x in the high 16 bits and XORs in y, so equal points hash alike: (3,5) gives 196608
		// ^ 5 = 196613.
		return (x << 16) ^ y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
