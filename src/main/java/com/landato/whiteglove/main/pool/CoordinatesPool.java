/*
 * Reuses Coordinates objects so callers can take many points without creating each one.
 * getCoordinates moves an object from pool to inUse and resets it, free and freeAll move objects
 * back, and reduce throws everything away and refills. All list changes happen under LOCK, while
 * the field resets run outside it.
 */
package com.landato.whiteglove.main.pool;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.main.GameUtils;

import java.util.Vector;

/**
 * This is a thread-safe pool.
 *
 */
public class CoordinatesPool {
    private static final int DEFAULT_SIZE = 100;
    Vector<Coordinates> pool = new Vector<Coordinates>();
    Vector<Coordinates> inUse = new Vector<Coordinates>();
    final Object LOCK = new Object();
    
    public CoordinatesPool() {
        increasePool();
    }
    
    private void increasePool() {
        synchronized(LOCK) {
            for(int i = 0; i < DEFAULT_SIZE; i ++)
                pool.add(new Coordinates((short)0, (short)0));
        }
    }
    
    public Coordinates getCoordinates(Coordinates c) {
        return getCoordinates(c.x, c.y);
    }
    
    public Coordinates getCoordinates(int x, int y) {
        Coordinates c;
        synchronized(LOCK) {
            // An empty pool grows by another 100, so taking an object never fails; after 100 takes
            // with no free, the 101st take adds 100 more.
            if(pool.size() == 0) increasePool();
            c = pool.remove(0);
            inUse.add(c);
        }

        // The casts to short wrap values outside -32768..32767, so 40000 is stored as -25536.
        c.x = (short)x;
        c.y = (short)y;
        // g and bestParent are reset so a reused object keeps nothing from its last use.
        c.g = -1;
        c.bestParent = null;
        return c;
    }
    
    public void freeAll() {
        synchronized(LOCK) {
            GameUtils.addAll(pool, inUse);
            inUse.clear();
        }
    }
    
    public void free(Coordinates c) {
        synchronized(LOCK) {
            // Only objects now in inUse go back, so freeing the same object twice does not put it
            // in the pool twice.
            if(inUse.remove(c))
                pool.add(c);
        }
    }
    
    /**
     * Objects callers still hold are forgotten rather than returned, and the pool goes back to 100
     * new objects.
     */
    public void reduce() {
        synchronized(LOCK) {
            inUse.clear();
            pool.clear();
            increasePool();
        }
    }
    
}
