/*
 * Reuses EmittedSound objects: getEmittedSound takes one from pool, sets its position and sizes
 * and records it in inUse, and free and freeAll hand objects back. Unlike the other two pools, it
 * uses no lock.
 */
package com.landato.whiteglove.main.pool;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.items.EmittedSound;
import com.landato.whiteglove.main.GameUtils;

import java.util.Vector;

public class EmittedSoundPool {
    Vector<EmittedSound> pool = new Vector<EmittedSound>();
    Vector<EmittedSound> inUse = new Vector<EmittedSound>();
    
    public EmittedSoundPool() {
        increasePool();
    }
    
    private void increasePool() {
        for(int i = 0; i < 10; i ++)
            pool.add(new EmittedSound(null, (short)0, (short)0));
    }

   
    public EmittedSound getEmittedSound(Coordinates c, short width, short maxWidth) {
        // The pool grows by ten objects whenever it is empty.
        if(pool.size() == 0) increasePool();
        EmittedSound s = pool.remove(0);
        // A new object has a null position and gets its own copy; a reused one overwrites that
        // copy, so the caller's Coordinates is never shared.
        if(s.position == null) s.position = c.copy();
        else s.position.copy(c);
        s.width = width;
        // height starts equal to width.
        s.height = width;
        s.maxWidth = maxWidth;
        inUse.add(s);
        return s;
    }
    
    public void free(EmittedSound e) {
        pool.add(e);
        inUse.remove(e);
    }
    
    public void freeAll() {
        GameUtils.addAll(pool, inUse);
        inUse.clear();
    }
}
