/*
 * A guard that wanders the menu screen. It starts at a random board point with no waypoints, has a
 * free yellow cone, and walks to a new random point each time the current walk finishes. Its tick
 * only turns the cone and moves, skipping all of Guard's detection, alert and chat logic.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.main.GameUtils;

public class MenuGuard extends Guard {
    public static final int CONE_COLOR = GameUtils.customGraphics.createColor(250, 250, 10, 80);
    Coordinates randomDest = new Coordinates(0, 0);
    Path randomPath = new Path(position, randomDest);

    public MenuGuard() {
        super((short) -1, new Coordinates(GameUtils.rnd.nextInt(GameUtils.BOARD_WIDTH), GameUtils.rnd.nextInt(GameUtils.BOARD_HEIGHT)), null);
        // Drops the halt step Guard's constructor set, so the first walk below replaces it. With
        // null waypoints, nextWaypoint is left alone.
        clear();
        cone.free = true;
        cone.setColor(CONE_COLOR);
        setPath(randomPath(), Difficulty.GUARD_NORMAL_SPEED, true);
        // Loads the sheet into Guard's shared images array, which every guard draws from.
        imageCaching(GameUtils.customGraphics.decodeImage("sprites/guard1Sheet.png", true), images, WIDTH, HEIGHT);
    }

    public boolean tick() {
        this.setImage();
        cone.tick(position);
        if (finished()) {
            setPath(randomPath(), Difficulty.GUARD_NORMAL_SPEED, true);
        }
        move();
        return true;
    }

    public boolean finished() {
        return super.finished();
    }

    public Path randomPath() {
        // A new Path from the current position to a uniformly random board point.
        return new Path(position, new Coordinates(GameUtils.rnd.nextInt(GameUtils.BOARD_WIDTH), GameUtils.rnd.nextInt(GameUtils.BOARD_HEIGHT)));
    }
}
