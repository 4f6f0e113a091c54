/*
 * Tests Polygon on the triangle (100,100), (220,40), (220,160). A box below the lower edge must
 * not intersect either before or after a box that does, so no state carries over between calls.
 */
package com.landato.whiteglove.basic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolygonTest {

    Polygon triangle() {
        Polygon p = new Polygon();
        p.addPoint(100, 100);
        p.addPoint(220, 40);
        p.addPoint(220, 160);
        return p;
    }

    @Test
    public void intersectsForgetsTheRangesOfThePreviousRectangle() {
        Polygon p = triangle();
        assertFalse(p.intersects(105, 140, 10, 10));
        assertTrue(p.intersects(190, 95, 10, 10));
        assertFalse(p.intersects(105, 140, 10, 10));
    }

    @Test
    public void containsAndIntersectsFollowTheEdges() {
        Polygon p = triangle();
        // At x 110 the upper edge lies at y 95, so (110,60) is outside; an empty polygon
        // intersects nothing.
        assertTrue(p.contains(200, 100));
        assertFalse(p.contains(110, 60));
        assertTrue(p.intersects(210, 150, 30, 30));
        assertFalse(p.intersects(0, 0, 50, 50));
        assertFalse(new Polygon().intersects(0, 0, 50, 50));
    }
}
