package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.custom.CustomGraphics;

/**
 * Base item. Generic and common functions to all items.
 */
public abstract class Item {
    /**
     * Board coordinates of this item.
     */
    public Coordinates position;
    /**
     * Item angle (facing).
     */
    public float angle;
    /**
     * item width and height;
     */
    public short width, height;
    /**
     * If item is shown on screen.
     */
    public boolean visible;
    /**
     * If item is active.
     */
    public boolean active = true;
    /**
     * Half of the item width and height.
     */
    protected short widthHalf = -1, heightHalf = -1;
    /**
     * Reusable item coordinates for use in routines.
     */
    private Coordinates centerCoords = new Coordinates(0, 0);
    /**
     * Reusable rectangle at item position for use in routines.
     */
    private Rectangle rect = new Rectangle();
    /**
     * The unique Item ID.
     */
    public short id;
    public short level;
    /**
     * For items that are animated and change according to each cycle.
     */
    public short animationCycle;
    public short cycleCount;

    public Item(short id, Coordinates position, float angle, short width, short height, short level) {
        this.id = id;
        this.position = position;
        this.angle = angle;
        this.level = level;
        setDimensions(width, height);
    }

    /**
     * Sets the dimensions of the item and their half values.
     */
    public void setDimensions(int width, int height) {
        this.width = (short) width;
        this.height = (short) height;
        // Halves truncate, so a width of 5 gives 2.
        widthHalf = (short) (width / 2);
        heightHalf = (short) (height / 2);
    }

    /**
     * @return reusable coordinates at center of item
     */
    public Coordinates getCenter() {
        this.centerCoords.copy(position);
        centerCoords.x += widthHalf;
        centerCoords.y += heightHalf;
        return this.centerCoords;
    }

    /**
     * @return the rectangle occupied by the item (without angle considerations)
     */
    public Rectangle getRectangle() {
        rect.x = position.x;
        rect.y = position.y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    public abstract void draw(CustomGraphics g);

    public abstract void setImage();
}
