package com.landato.whiteglove.basic;

import java.util.Vector;

/**
 * Polygon made of integer points, with point containment and rectangle
 * intersection tests modelled on java.awt.Polygon
 */

public class Polygon {
	/**
	 * The vertices of this <code>Polygon</code>.
	 */
	public Vector<Coordinates> points = new Vector<Coordinates>();

	/**
	 * Bounds of the polygon.
	 * @see #getBoundingBox
	 */
	Rectangle bounds = new Rectangle();
	/**
	 * This is a scratch object reused by every intersects call. getCrossings resets its bounds and
	 * ranges each time.
	 */
	EvenOdd cross = new EvenOdd(0, 0, 0, 0);

	/**
	 * Point strings are joined with no separator.
	 */
	public String toString() {
		String result = "";
		for (int ind = 0; ind < points.size(); ind++) {
			Coordinates current = points.get(ind);
			result = result + current;
		}
		return result;
	}

	/**
	 * Recalculates and returns the bounding box of the points.
	 * @return a <code>Rectangle</code> that bounds all the points.
	 */
	public Rectangle getBoundingBox() {
		// Starting from the opposite int extremes lets the first point set all four bounds.
		int boundsMinX = Integer.MAX_VALUE;
		int boundsMinY = Integer.MAX_VALUE;
		int boundsMaxX = Integer.MIN_VALUE;
		int boundsMaxY = Integer.MIN_VALUE;
		
		int size = points.size();
	    for (int ind = 0; ind < size; ind++) {
	    	Coordinates current = points.get(ind);
	        if (boundsMinX >= current.x) {
	          boundsMinX = current.x;
	        }
	        if (boundsMaxX <= current.x) {
	          boundsMaxX = current.x;
	        }
	        if (boundsMinY >= current.y) {
	          boundsMinY = current.y;
	        }
	        if (boundsMaxY <= current.y) {
	          boundsMaxY = current.y;
	        }
	      }
	    
	     // Width and height are extents: points (2,3) and (10,7) give x 2, y 3, width 8, height 4.
	     // The same bounds object is returned and is overwritten by later calls.
	     bounds.set(boundsMinX, boundsMinY, boundsMaxX - boundsMinX, boundsMaxY - boundsMinY);
	     return bounds;
	}

	public boolean contains(int x, int y) {    	
    	// Two or fewer points enclose no area. The box test skips the edge walk for points well
    	// outside.
    	if(points.size() <= 2 || !getBoundingBox().contains(x,y)) return false;
    	// Starting from the last vertex includes the closing edge back to point 0.
    	Coordinates c = points.lastElement();
    	int lastx = c.x;
    	int lasty = c.y;
    	int curx, cury;

    	// Walk the edges of the polygon
    	int hits = 0;
    	// Even-odd ray cast: count the edges crossed by a ray running from (x,y) toward larger x.
    	for (int i = 0; i < points.size(); i++) {
    	    Coordinates c1 = points.get(i); 
    		curx = c1.x;
    	    cury = c1.y;

    	    // Horizontal edges are skipped, since a horizontal ray cannot cross them.
    	    if (cury == lasty) {
    		lastx = curx;
    		lasty = cury;
    		continue;
    	    }

    	    int leftx;
    	    // Edges lying wholly at or left of x cannot cross a ray that runs to the right.
    	    if (curx < lastx) {
    		if (x >= lastx) {
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		leftx = curx;
    	    } else {
    		if (x >= curx) {
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		leftx = lastx;
    	    }

    	    double test1, test2;
    	    if (cury < lasty) {
    		// Edge y ranges are half open (low end included, high end excluded), so a vertex
    		// shared by two edges is counted once.
    		if (y < cury || y >= lasty) {
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		// The point is left of both ends of the edge, so the crossing is certain without
    		// interpolating.
    		if (x < leftx) {
    		    hits++;
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		test1 = x - curx;
    		test2 = y - cury;
    	    } else {
    		if (y < lasty || y >= cury) {
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		if (x < leftx) {
    		    hits++;
    		    lastx = curx;
        		lasty = cury;
    		    continue;
    		}
    		test1 = x - lastx;
    		test2 = y - lasty;
    	    }
    	    // This compares x with the edge's x at height y, both taken relative to the same end.
    	    // test2 is a double, so the division does not truncate.
    	    if (test1 < (test2 / (lasty - cury) * (lastx - curx))) {
    		hits++;
    	    }

    	    lastx = curx;
    	    lasty = cury;
    	}

    	// An odd number of crossings means the point is inside.
    	return ((hits & 1) != 0);
    }

	/**
	 * Appends the specified coordinates to this
	 * <code>Polygon</code>.
	 * @param x the specified X coordinate
	 * @param y the specified Y coordinate
	 */
 	public void addPoint(int x, int y) {
		points.addElement(new Coordinates(x, y));
 	}


 	/**
 	 * Resets the stored bounding box of this <code>Polygon</code>.
 	 * The points are left untouched.
 	 */
 	public void reset() {
 		// This only clears the cached box. getBoundingBox rebuilds it from points on every call
 		// anyway.
 		bounds.set(0, 0, 0, 0);
 	}

	/**
	 * Tests if the specified rectangle intersects the boundary of a
	 * <code>Polygon</code>.
	 * @return {@code true} if there is an intersection; {@code false} otherwise.
	 */
	public boolean intersects(int x, int y, int w, int h) {
		// The empty check is needed because getCrossings calls lastElement, which throws on an
		// empty vector.
		if (points.size() <= 0 || !getBoundingBox().intersects(x, y, w, h)) {
		    return false;
		}

		// Width and height are converted to opposite corner coordinates.
		EvenOdd cross = getCrossings(x, y, x+w, y+h);
		// null means an edge reaches into the rectangle. Otherwise, any recorded range means edges
		// to its left enclose part of its height.
		return cross == null || !cross.isEmpty();
	}
	
	private EvenOdd getCrossings(double xlo, double ylo,
                                    double xhi, double yhi)
    {
	// Starting from the last vertex again includes the closing edge.
	cross.set(xlo, ylo, xhi, yhi);
	Coordinates c = points.lastElement();
	
	int lastx = c.x;
	int lasty = c.y;
	int curx, cury;

	// Walk the edges of the polygon
	for (int i = 0; i < points.size(); i++) {
	    final Coordinates current = points.get(i);
	    curx = current.x;
	    cury = current.y;

	    // The walk stops at the first edge that reaches into the rectangle.
	    if (cross.accumulateLine(lastx, lasty, curx, cury)) {
		return null;
	    }

	    lastx = curx;
	    lasty = cury;
	}

	return cross;
    }
	
	 public boolean intersects(Rectangle rectangle) {
	     return intersects(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
	

	 /**
	  * Collects the y ranges, within the rectangle's height, covered an odd number of times by
	  * edges left of xlo. yranges holds sorted pairs, and limit counts the used slots.
	  */
	 public static final class EvenOdd
	    {
	        double xlo;
	        double ylo;
	        double xhi;
	        double yhi;
	        
	        public void set(double xlo, double ylo,
	                double xhi, double yhi){
	            this.xlo = xlo;
	            this.ylo = ylo;
	            this.xhi = xhi;
	            this.yhi = yhi;
	            limit = 0;
	        }

	        int limit = 0;
	        double[] yranges = new double[10];

	        public EvenOdd(double xlo, double ylo, double xhi, double yhi) {
	            this.xlo = xlo;
	            this.ylo = ylo;
	            this.xhi = xhi;
	            this.yhi = yhi;
	        }

	        public final boolean isEmpty() {
	            return (limit == 0);
	        }

	        public final boolean covers(double ystart, double yend) {
	            return (limit == 2 &&
	                    yranges[0] <= ystart &&
	                    yranges[1] >= yend);
	        }

	        public boolean accumulateLine(double x0, double y0,
	                                      double x1, double y1)
	        {
	            // Endpoints are ordered so that y0 <= y1. direction keeps the original orientation
	            // and is passed on to record.
	            if (y0 <= y1) {
	                return accumulateLine(x0, y0, x1, y1, 1);
	            } else {
	                return accumulateLine(x1, y1, x0, y0, -1);
	            }
	        }

	        public boolean accumulateLine(double x0, double y0,
	                               double x1, double y1, int direction)
	        {
	            // Assert y0 <= y1
	            if (yhi <= y0 || ylo >= y1) {
	                // Line segment is completely above or below the
	                // valid y range.
	                return false;
	            }
	            if (x0 >= xhi && x1 >= xhi) {
	                // Line segment is entirely to the right
	                return false;
	            }
	            // A horizontal edge inside the band hits if either end is at or right of xlo.
	            if (y0 == y1) {
	                return (x0 >= xlo || x1 >= xlo);
	            }
	            double xstart, ystart, xend, yend;
	            double dx = (x1 - x0);
	            double dy = (y1 - y0);
	            if (y0 < ylo) {
	                // The edge is clipped to the band by linear interpolation: edge (0,0)-(10,10)
	                // with ylo 4 starts at x 4.
	                xstart = x0 + (ylo - y0) * dx / dy;
	                ystart = ylo;
	            } else {
	                xstart = x0;
	                ystart = y0;
	            }
	            if (yhi < y1) {
	                xend = x0 + (yhi - y0) * dx / dy;
	                yend = yhi;
	            } else {
	                xend = x1;
	                yend = y1;
	            }
	            if (xstart >= xhi && xend >= xhi) {
	                // Line segment is entirely to the right
	                return false;
	            }
	            // Any part of the edge right of xlo lies within the rectangle's band, so it counts
	            // as an intersection.
	            if (xstart > xlo || xend > xlo) {
	                // Part of the line segment is to the right of xlo
	                return true;
	            }
	            // Ok, we have a segment in the y range that is entirely
	            // to the left of xlo.  Record the y range for the vertical
	            // range we represent.
	            record(ystart, yend, direction);
	            return false;
	        }

	        public void record(double ystart, double yend, int direction) {
	            if (ystart >= yend) {
	                return;
	            }
	            int from = 0;
	            // Skips stored pairs that end before the new range starts.
	            while (from < limit && ystart > yranges[from+1]) {
	                from += 2;
	            }
	            int to = from;
	            while (from < limit) {
	                double yrlo = yranges[from++];
	                double yrhi = yranges[from++];
	                if (yend < yrlo) {
	                    // The new range lies entirely above this range
	                    // pair.  We need to keep the pair.
	                    yranges[to++] = ystart;
	                    yranges[to++] = yend;
	                    ystart = yrlo;
	                    yend = yrhi;
	                    continue;
	                }
	                // The new range overlaps this range pair.
	                // Merge the two pairs into one new pair.
	                double yll, ylh, yhl, yhh;
	                if (ystart < yrlo) {
	                    // First range starts above second range
	                    yll = ystart;
	                    ylh = yrlo;
	                } else {
	                    // First range starts below second range
	                    yll = yrlo;
	                    ylh = ystart;
	                }
	                if (yend < yrhi) {
	                    // First range ends below second range
	                    yhl = yend;
	                    yhh = yrhi;
	                } else {
	                    // First range ends above second range
	                    yhl = yrhi;
	                    yhh = yend;
	                }
	                // Overlapping parts cancel out. Stored [2,6] plus new [4,8] keeps [2,4] and
	                // carries [6,8] on to the next pair.
	                if (ylh == yhl) {
	                    // The ranges touch in just one spot, so
	                    // we can merge them into a single range.
	                    // This happens when a direction flip
	                    // happens exactly at the top or bottom
	                    // of the range being scanned.
	                    ystart = yll;
	                    yend = yhh;
	                } else {
	                    if (ylh > yhl) {
	                        // If we ever find a situation where the
	                        // middle of the range is empty then we
	                        // need to swap the remnants on either side
	                        // of it.  This should never happen.
	                        double t = yhl; yhl = ylh; ylh = t;
	                    }
	                    if (yll != ylh) {
	                        yranges[to++] = yll;
	                        yranges[to++] = ylh;
	                    }
	                    ystart = yhl;
	                    yend = yhh;
	                }
	                if (ystart >= yend) {
	                    break;
	                }
	                // to < from
	                // Keep coalescing the rest with the next
	                // range pair in the list...
	            }
	            // to <= from
	            // We fall out to here after we have managed to
	            // coalesce the new pair with one of the old pairs
	            // or if there were no old pairs.
	            if (to < from && from < limit) {
	                // Closes the gap left by merged pairs so the stored pairs stay contiguous.
	                System.arraycopy(yranges, from,
	                                 yranges, to,
	                                 limit-from);
	            }
	            to += limit-from;
	            if (ystart < yend) {
	                // The array grows by 10 slots when the new pair does not fit.
	                if (to >= yranges.length) {
	                    double newranges[] = new double[to+10];
	                    System.arraycopy(yranges, 0, newranges, 0, to);
	                    yranges = newranges;
	                }
	                yranges[to++] = ystart;
	                yranges[to++] = yend;
	            }
	            limit = to;
	        }
	    }
}
