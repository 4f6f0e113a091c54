package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Iterator;
import java.util.TreeMap;

public class Wire {
	public static final short JUMP_DISTANCE = GameUtils.scaleGeneral(80);
	public static final short TRIANGLE_UP = GameUtils.scaleGeneral(10);
	private static final short TRIANGLE_SIZES = GameUtils.scaleGeneral(30);

	public static final int WIRE_COLOR = GameUtils.customGraphics.createColor(80, 80, 80, 200);

	/**
	 * Keys are jump y positions in sorted order; checkJump finds a link only on an exact key
	 * match.
	 */
	public TreeMap<Short, Wire> jumpPoints = new TreeMap<Short, Wire>();

	/**
	 * Polygon that can be clicked, just the base of the wire
	 */
	public Polygon clickable = new Polygon();

	public Coordinates placing;

	public CustomImage wireImage;
	public CustomImage linkRightImage;
	public CustomImage linkLeftImage;

	public Wire(short x, short y) {
		placing = new Coordinates(x, y);
		// Clickable area sits below the wire's lower end: a tip TRIANGLE_UP above it, then a box
		// 2*TRIANGLE_SIZES wide, one to three TRIANGLE_SIZES below.
		clickable.addPoint(x, y + PathGame.WIRE_LENGTH - TRIANGLE_UP);
		clickable.addPoint(x + TRIANGLE_SIZES, y + PathGame.WIRE_LENGTH + TRIANGLE_SIZES);
		clickable.addPoint(x + TRIANGLE_SIZES, y + PathGame.WIRE_LENGTH + TRIANGLE_SIZES*3);
		clickable.addPoint(x - TRIANGLE_SIZES, y + PathGame.WIRE_LENGTH + TRIANGLE_SIZES*3);
		clickable.addPoint(x - TRIANGLE_SIZES, y + PathGame.WIRE_LENGTH + TRIANGLE_SIZES);
		wireImage = GameUtils.customGraphics.decodeImage("minigames/wire.png", false);
		linkRightImage = GameUtils.customGraphics.decodeImage("minigames/linkRight.png", false);
		linkLeftImage = GameUtils.customGraphics.decodeImage("minigames/linkLeft.png", false);
	}

	/**
	 * Try to make NUM jump links with Wire w.
	 * 
	 * @param w   Wire to jump to
	 * @param num Number of jumps to make
	 */
	public void makeLinks(Wire w, short num) {
		short prevPoint = (short) (placing.y + 5);
		for (short i = 0; i < num; i++) {
			// Each link gets at most 10 tries; after each rejected try the window moves
			// JUMP_DISTANCE/2 further down.
			short count = 10;//maximum failures
			while (count-- > 0) {
				short newPoint = (short) (GameUtils.rnd.nextInt(JUMP_DISTANCE) + prevPoint);
				boolean result = true;
				//w is a new wire to jump, but is this range already used in the other points?
				for (int ownPoint : jumpPoints.keySet()) {
					// Any existing jump of this wire closer than JUMP_DISTANCE/4 rejects the
					// candidate, whatever its target.
					if (newPoint < (ownPoint + JUMP_DISTANCE/4) && newPoint > (ownPoint - JUMP_DISTANCE/4)) {
						result = false;
						break;
					}
				}
				//is the point free of other links to or from wire w?
				if (result && noWiresInRange(newPoint, JUMP_DISTANCE, w) &&
					w.noWiresInRange(newPoint, JUMP_DISTANCE/5, this)) {
					// A point too near the lower end is dropped yet still ends the tries, so fewer
					// than num links can result.
					if (newPoint < placing.y + PathGame.WIRE_LENGTH - GameUtils.scaleGeneral(30)) {
						jumpPoints.put(newPoint, w);
						prevPoint = newPoint;
					}
					break;
				}
				prevPoint += JUMP_DISTANCE/2;
			}
		}
	}

	private boolean noWiresInRange(int newPoint, int range, Wire toWire) {
		//if other wires near here
		boolean result = true;
		for (short point : jumpPoints.keySet()) {
			if (jumpPoints.get(point) == toWire) {
				if (newPoint < (point + range) && newPoint > (point - range)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the direct linked wire if there is a jump on position pos, or null if not.
	 * 
	 * @param pos Position to evaluate if has a jump link.
	 * @return Direct linked wire (not a reference on itself).
	 */
	public Wire checkJump(short pos) {
		return jumpPoints.get(pos);
	}

	public boolean clicked(short x, short y) {
		return clickable.contains(x, y);
	}

	public void drawWire(CustomGraphics g) {
		g.setColor(WIRE_COLOR);
		g.drawImage(wireImage, placing.x - wireImage.getWidth()/2, placing.y);
	}

	public void drawLinks(CustomGraphics g) {
		//jumps
		for (Iterator<Short> it = jumpPoints.keySet().iterator(); it.hasNext();) {
			Short sy = it.next();
			Wire w = jumpPoints.get(sy);
			// The link image is drawn from the left wire's x, so it always spans left to right.
			if (w.placing.x > placing.x) {
				g.drawImage(linkRightImage, placing.x, sy);
			} else {
				g.drawImage(linkLeftImage, w.placing.x, sy);
			}
		}
	}
}
