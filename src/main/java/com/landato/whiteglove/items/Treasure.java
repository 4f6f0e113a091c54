/*
 * A collectable item drawn as its image. When added effects are on, a ring around the image
 * shrinks and restarts on every draw. The treasure's size comes from its decoded image, and
 * getRectangle gives a box larger than that image.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

/**
 * Collectable treasure in game.
 */
public class Treasure extends Item {

	/**
	 * Largest ring inset and restart value for diameter; also the base for the scaled WIDTH.
	 */
	public static final short CIRCLE_EXTRA = 25;
	public static final short WIDTH = GameUtils.scaleX(Treasure.CIRCLE_EXTRA);
	public static final short HEIGHT = WIDTH;
	public static final int TREASURE_COLOR = GameUtils.customGraphics.createColor(240, 240, 0, 180);
	/**
	 * Drops by 2 on each draw and wraps to 25 at 0 or below. Starting from 0, the values run 25,
	 * 23, …, 1 and then 25 again.
	 */
	public short diameter = 0;
	public String type;
	public String message;
	public CustomImage treasureImage;
	
	boolean expand;
	Style style = new Style(3, 0, 0, 0);
	Rectangle rectangle = new Rectangle();
	/**
	 * Create a new treasure.
	 * @param type treasure type.
	 * @param id item identifier.
	 * @param center position of the treasure.
	 * @param message treasure message.
	 * @param imageNames image to show; a default money bag is used when null.
	 */
	public Treasure(String type, short id, Coordinates center, String message, String imageNames) {
		super(id, center, 0.0f, WIDTH, HEIGHT, (short)0);
		this.type = type;
		this.message = message;
		if (imageNames != null) {
			treasureImage = GameUtils.customGraphics.decodeImage(imageNames, true);
		} else {
			// A null image name falls back to the money bag sprite.
			treasureImage = GameUtils.customGraphics.decodeImage("sprites/moneyBag.png", true);
		}
		// The image's size replaces the WIDTH and HEIGHT passed to the base constructor.
		setDimensions(treasureImage.getWidth(), treasureImage.getHeight());
	}

	@Override
	public void setImage(){
		// does nothing...
	}

	@Override
	public void draw(CustomGraphics g) {
		if (active) {
			if (Quality.ADDED_EFFECTS) {
				diameter -= 2;
				if (diameter <= 0) {
					diameter = CIRCLE_EXTRA;
				}
				// The stroke is half the inset, so the ring gets thicker as it moves outward.
				style.width = (short)(diameter / 2);
				g.setColor(TREASURE_COLOR);
				getRectangle();
				// The oval is inset by diameter/2 on every side of the rectangle, so a smaller
				// diameter draws a larger ring.
				g.drawOval(style, rectangle.x + diameter / 2, rectangle.y + diameter / 2, rectangle.width - diameter, rectangle.height - diameter);				
			}
			// Unlike Thief, no half-size offset is subtracted from position here.
			g.drawImage(treasureImage, position.x, position.y);

		}
	}

	@Override
	public Rectangle getRectangle() {
		// Starts at position minus the half sizes, with width and height four times those halves.
		// For widthHalf 10 that gives x-10 and width 40.
		rectangle.x = (short)(position.x - widthHalf);
		rectangle.y = (short)(position.y - heightHalf);
		rectangle.width = (short)(widthHalf * 4);
		rectangle.height = (short)(heightHalf * 4);
		return rectangle;
	}
}
