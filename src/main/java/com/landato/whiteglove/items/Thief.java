/*
 * Drives the player's thief through one game tick at a time. While an end animation is active it
 * only advances that animation. Otherwise it picks the lit or shadowed sprite set, checks passages
 * and range events, plays warning sounds near sensors and calm guards, and walks a route of pooled
 * Path segments built by setNewRoute. Footsteps that are loud enough create pooled EmittedSound
 * rings in sounds, which tick ages and removes. draw and tick both lock sounds: draw while reading
 * it, tick while removing from it.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.basic.RangeActivatedEvent;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.pool.EmittedSoundPool;
import com.landato.whiteglove.main.pool.PathPool;

import java.util.Vector;

/**
 * Single moving character in game.
 * 
 */
public class Thief extends MovingItem {
	
	////////////////////////////// constants //////////////////////////////////

	private static final int SOUND_COUNTER_MAX = 20;
	public static final short WIDTH = GameUtils.scaleX(40);
	public static final short HEIGHT = WIDTH;
	/**
	 * Active sensors closer than this trigger warning sounds; calm guards trigger them within
	 * twice this distance.
	 */
	public static final short HEARING_DISTANCE = GameUtils.scaleGeneral(50);

	///////////////////////////// static /////////////////////////////////////

	private static CustomImage imagesClear[][] = new CustomImage[8][5]; // [direction][animationstate]
	/**
	 * Used instead of imagesClear while the thief's centre is in shadow; both tables stay empty
	 * until setSheet fills them.
	 */
	private static CustomImage imagesDark[][] = new CustomImage[8][5]; // [direction][animationstate]
	


	///////////////////////////// instance data ///////////////////////////////
	
	public short actionDistance;
	public AnimationItem currentAnimation;
	public boolean hasTreasure;
	public short intelTickCount;
	/**
	 * Countdown between proximity warnings. From 20 it reaches -1 after 21 ticks, and only then
	 * are sensors and guards checked again.
	 */
	int soundCounter = SOUND_COUNTER_MAX;
	/**
	 * Ticks left before the next footstep sound while moving along a route.
	 */
	short lessSoundCounter = Quality.STEP_SOUND_FREQUENCY;
	public final Vector<EmittedSound> sounds = new Vector<EmittedSound>();
	private final short TEXT_DURATION = 150;
	private boolean usingClearImages = true;
	public short cloakTickCount;
	Rectangle textRect = new Rectangle();
	Rectangle detectionRectangle = new Rectangle();
	Rectangle dragRectangle = new Rectangle();
	/**
	 * Scratch list reused each tick so that expired sounds can be removed after the scan over
	 * sounds has finished.
	 */
	Vector<EmittedSound> toRemove = new Vector<EmittedSound>();
	
	private EmittedSoundPool emittedSoundPool = new EmittedSoundPool();
	Vector<Path> route = new Vector<Path>();
	/**
	 * Owns the Path objects in route; setNewRoute frees them all before building a new route.
	 */
	PathPool pathPool = new PathPool();
	public Coordinates lastCoordinates;
	private TextBubble textBubble;
	
	///////////////////////////// construct & init ///////////////////////////
	/**
	 * Create a new player.
	 * @param id item identifier.
	 */
	public Thief(short id) {
		// Starts at (0,0) and stays inactive until a route is set and movement is enabled.
		super(id, new Coordinates(0,0), 0.0f, WIDTH,HEIGHT, (short)0);
		active = false;
		textBubble = new TextBubble(position);
		setImage();
	}
	////////////////////////////// graphics /////////////////////////////////////
	
	@Override
	public void setImage(){
		// Passes the table shape to the base class: 8 directions by 5 animation frames.
		super.setImage(imagesClear.length,imagesClear[0].length);		
	}
	
	/**
	 * Must run before the thief is drawn, because draw skips any table slot that is still null.
	 */
	public static void setSheet(String imageClear, String imageDark) {
        imageCaching(GameUtils.customGraphics.decodeImage(imageClear, true),imagesClear,WIDTH,HEIGHT);
        imageCaching(GameUtils.customGraphics.decodeImage(imageDark, true),imagesDark,WIDTH,HEIGHT);
	}
	
	/**
	 * Returns null while no bubble is showing. Otherwise it returns the bubble bounds widened by
	 * MARGIN, reusing one Rectangle, so every call returns the same object.
	 */
	public Rectangle getTextRect() {
		
		Rectangle retVal = null;
		if (textBubble.active) {
			textRect.x = (short)(textBubble.position.x - TextBubble.MARGIN);
			textRect.y = (short)(textBubble.position.y - TextBubble.MARGIN - textBubble.height / 2);
			textRect.width = (short)(textBubble.width + TextBubble.MARGIN);
			textRect.height = (short)(textBubble.height + TextBubble.MARGIN);
			retVal = textRect;
		}
		
		return retVal;
	}

	/**
	 * An active end animation replaces the sprite, the sound rings and the bubble; once it goes
	 * inactive, normal drawing comes back.
	 */
	@Override
	public void draw(CustomGraphics g) {
		if (currentAnimation != null) {
			currentAnimation.draw(g);
			if (currentAnimation.active) {
				return;
			}
		}
		if (usingClearImages){
			if (imagesClear[imageDirection][imageAnimation] != null) {
				// The sprite is centred on position by subtracting half its size.
				g.drawImage(imagesClear[imageDirection][imageAnimation], position.x - width / 2, position.y - height / 2);
			}
		} else {
			if (imagesDark[imageDirection][imageAnimation] != null) {
				g.drawImage(imagesDark[imageDirection][imageAnimation], position.x - width / 2, position.y - height / 2);
			}
		}
		// tick removes expired rings under the same lock, so the list cannot shrink during this
		// loop.
		synchronized (sounds) {
			for (int ind = 0; ind < sounds.size(); ind++) {
				EmittedSound s = sounds.get(ind);
				s.draw(g);			
			}
		}
		if (textBubble.active) {
			textBubble.draw(g);
		}
	}

	
	/**
	 * Covers the central half of the sprite. For width 40 it spans from x-10 with width 20.
	 */
	public Rectangle getDetectionRectangle() {
		detectionRectangle.x = (short)(position.x - width / 4);
		detectionRectangle.y = (short)(position.y - height / 4);
		detectionRectangle.width = (short)((width * 2) / 4);
		detectionRectangle.height = (short)((height * 2) / 4);
		return detectionRectangle;
	}

	/**
	 * A wider box around the thief. For width 40: x-53 with width 106, since 160/3 and 200/3
	 * truncate to 53 and 66.
	 */
	public Rectangle getDragRectangle() {
		dragRectangle.x = (short)(position.x - (width * 4) / 3);
		dragRectangle.y = (short)(position.y - (height * 4) / 3);
		dragRectangle.width = (short)(width + (width * 5) / 3);
		dragRectangle.height = (short)(height + (height * 5) / 3);
		return dragRectangle;
	}

	/**
	 * Returns the live position object, not a copy, so a caller that changes it moves the thief.
	 */
	@Override
	public Coordinates getCenter() {
		return position;
	}


	/////////////////////////////// logic /////////////////////////////////////


	@Override
	public boolean tick() {
		if (currentAnimation != null && currentAnimation.active) {
			currentAnimation.tick();
		} else {
			// Chooses the sprite set each tick from the shadow test at the centre.
			usingClearImages = !GameUtils.inShadows(getCenter());
			setImage();
			if (active) {
				textBubble.tick();
			}
			// The positional bubble tick runs every tick; the one above runs only while the thief
			// is moving.
			textBubble.tick(position);
			checkPassages();
			// Each range event that is not yet done is checked against the current position.
			for (int ind = 0; ind < GameUtils.context.currentScreen.rangeEvents.size(); ind++) {
				RangeActivatedEvent evt = GameUtils.context.currentScreen.rangeEvents.get(ind);
				if (!evt.done) {
					evt.checkRangeAndGo(position);
				}
			}
			if (GameUtils.inSpeedTrigger(getCenter())) {
				// moving slowly through a speed trigger sends a guard
				if(speed < Difficulty.PLAYER_MAX_SPEED/2) {
					GameUtils.sendAGuard();
				}
			}
			
			// Counts down to -1 and stops there until a warning resets it.
			if (soundCounter >= 0) {
				soundCounter--;
			}
			if (soundCounter < 0) {
				for (int ind = 0; ind < GameUtils.context.sensors.size(); ind++) {
					Item i = GameUtils.context.sensors.get(ind);
					short d = GameUtils.directDistance(i.position, getCenter());
					if (d < HEARING_DISTANCE && i.active) {
						if (i instanceof Camera) {
							GameUtils.sound.nearCamera();
						}
						if (i instanceof Laser && ((Laser)i).on) {
							GameUtils.sound.nearLaser();
						}
						soundCounter = SOUND_COUNTER_MAX;
					}
				}
				// Guards are only checked when no sensor warning played this tick. A guard that is
				// already alert gives no warning.
				if (soundCounter != SOUND_COUNTER_MAX) {
					for (int ind = 0; ind < GameUtils.context.guards.size(); ind++) {
						Item i = GameUtils.context.guards.get(ind);
						short d = GameUtils.directDistance(i.position, getCenter());
						if (d < HEARING_DISTANCE * 2 && i.active && !((Guard)i).isAlert()) {
							soundCounter = SOUND_COUNTER_MAX;
							GameUtils.sound.nearGuard((short)GameUtils.rnd.nextInt(40));
						}
					}
				}
			}
			
			// A route from a single waypoint has no segment, so the thief stops at once.
			if (currentRoute != null && active && currentPath == null && !currentRoute.hasNext()) {
				clearMovement(false);
			}
			// With no current segment, the next one is taken from the iterator before moving.
			if (currentRoute != null && active) {
				if (currentPath == null) {
					Path p = currentRoute.next();
					setPath(p, speed, true);
				}
				move();
				if (finished()) {
					// Snaps to the segment end so that leftover movement does not overshoot the
					// waypoint.
					position.copy(currentPath.end);
					if (!currentRoute.hasNext()) {
						// When the last segment finishes, the route is dropped and the thief
						// stops.
						currentRoute = null;
						currentPath = null; 
						active = false;
					} else {
						Path p = currentRoute.next();
						setPath(p, speed, true);
					}
				}
				// Post-decrement: with a frequency of N, a step sounds every N+1 ticks.
				if (lessSoundCounter-- <= 0) {
					// A loud step, where speed plus local noise is above the threshold, emits a
					// detectable sound ring; a quieter step only plays a sound.
					if (speed + GameUtils.getNoiseLevel(position) > Difficulty.THIEF_NOISE_SPEED) {
						emitSound();
					} else {
						GameUtils.sound.softFootStep();
					}
					lessSoundCounter = Quality.STEP_SOUND_FREQUENCY;
				}
			}
			if (sounds.size() > 0) {
				// Expired rings are collected first and removed afterwards, so removing them does
				// not shift the indices of the loop. Each removed ring goes back to its pool.
				toRemove.clear();
				for (int ind = 0; ind < sounds.size(); ind++) {
					EmittedSound s = sounds.get(ind);
					if (!s.tick()) {
						toRemove.add(s);
					}
				}
				synchronized (sounds) {
					for (int ind = 0; ind < toRemove.size(); ind++) {
						EmittedSound s = toRemove.get(ind);
						sounds.remove(s);
						emittedSoundPool.free(s);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Acts on the first active passage containing the player's centre; the break limits each tick
	 * to one passage. A destScreen of -1 ends the level through the end animation, or through
	 * success when there is none. Any other value loads that screen and places the player at destX
	 * and destY.
	 */
	private void checkPassages() {
		Coordinates c = GameUtils.context.player.getCenter();
		for (int ind = 0; ind < GameUtils.context.passages.size(); ind++) {
			Passage p = GameUtils.context.passages.get(ind);
			if (p.active) {
				if (p.getRectangle().contains(c.x, c.y)) {
					if (p.destScreen != -1) {
						currentAnimation = null;
						GameUtils.navigator.showLevel(GameUtils.context.level.episode,GameUtils.context.level.number,p);
						GameUtils.context.player.position.x = p.destX;
						GameUtils.context.player.position.y = p.destY;
						GameUtils.context.player.clearMovement(true);
						textBubble.active = false;
					} else {
						GameUtils.context.player.clearMovement(true);
						if (GameUtils.context.currentScreen.endAnimation != null) {
							currentAnimation = GameUtils.context.currentScreen.endAnimation;
							currentAnimation.active = true;
						} else {
							GameUtils.navigator.success();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Takes a ring from the pool at the centre, sized by width and SOUND_RANGE, and plays a hard
	 * footstep.
	 */
	public void emitSound() {
		EmittedSound sound = emittedSoundPool.getEmittedSound(getCenter(),width,Difficulty.SOUND_RANGE);
		sounds.add(sound);
		GameUtils.sound.hardFootStep();
	}
	
	
	@Override
	public void setPath(Path p, short speed, boolean atStart) {
		super.setPath(p, speed, atStart);
	}
	
	/**
	 * Needs at least one waypoint, because get(0) is read first. n waypoints give n-1 segments:
	 * A,B,C gives AB and BC. Freeing the pool first makes the Path objects of an earlier route
	 * reusable. active is not set here.
	 */
	public void setNewRoute () {
		pathPool.freeAll();
		Coordinates prev = waypoints.get(0);
		route.clear();
		for (int i = 1; i < waypoints.size(); i++) {
			Coordinates next = waypoints.get(i);
			route.add(pathPool.getPath(prev, next));
			prev = next;
		}
		lastCoordinates = waypoints.lastElement();
		currentRoute = route.iterator();
	}
	
	/**
	 * Passing true also discards all sound rings, as is done after a screen change or a level
	 * exit.
	 */
	public void clearMovement(boolean dest) {
		active = false;
		currentRoute = null;
		currentPath = null; 
		if (dest) {
			sounds.clear();
		}
	}
	
	/**
	 * Shows the text at the thief's position for TEXT_DURATION ticks.
	 */
	public void setTagLine(String s) {
		textBubble.createMessage(position, s, TEXT_DURATION);
	}

	/////////////////////////////// obtainers ////////////////////////////////////

	@Override
	public short getWidth() {
		return WIDTH;
	}

	@Override
	public short getHeight() {
		return HEIGHT;
	}
	
	public void setSpeed(short speed) {
		this.speed = speed;
	}


}
