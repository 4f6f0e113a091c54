/*
 * Reuses Path objects under a private LOCK: getPath moves one from pool to inUse, growing the pool
 * by 30 when it is empty, and sets its endpoints, angle and special flag. freeAll returns every
 * path in use, and reduce throws everything away and refills.
 */
package com.landato.whiteglove.main.pool;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.main.GameUtils;

import java.util.Vector;

public class PathPool {

    private static final int DEFAULT_SIZE = 30;
    Vector<Path> pool = new Vector<Path>();
    Vector<Path> inUse = new Vector<Path>();
    private final Object LOCK = new Object();

    public PathPool() {
        increasePool();
    }

    private void increasePool() {
        synchronized (LOCK) {
            for (int i = 0; i < DEFAULT_SIZE; i++) {
                pool.add(new Path(true, (short) 0, 0.0F));
            }
        }
    }

    public Path getPath(Coordinates start, Coordinates end) {
        Path p;
        synchronized (LOCK) {
            if (pool.size() == 0) {
                increasePool();
            }
            p = pool.remove(0);
            inUse.add(p);
        }
        
        // start and end are kept by reference, not copied, so the path sees any later change to
        // those Coordinates objects.
        p.start = start;
        p.end = end;
        // The angle is worked out once here and is not updated if start or end change later.
        p.angle = GameUtils.findAngle(start, end);
        // special is cleared because a recycled path may still have it set from its last use.
        p.special = false;
        return p;
    }

    public void freeAll() {
        synchronized (LOCK) {
            GameUtils.addAll(pool, inUse);
            inUse.clear();
        }
    }

    /**
     * Paths callers still hold are dropped from tracking, and the pool goes back to exactly 30 new
     * paths.
     */
    public void reduce() {
        synchronized (LOCK) {

            inUse.clear();
            pool.clear();
            increasePool();
        }
    }
}
