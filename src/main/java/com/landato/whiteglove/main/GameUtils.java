/*
 * Static hub for the game. It holds the board size and scale factors, the shared service handles
 * and the game context, and it provides geometry, straight-line walk tests over a per-pixel mask
 * map, A* route finding for guards, path shortening and obstacle avoidance. init must run first,
 * because it creates the colours and the context everything else reads. setScale fixes the board
 * size that the bounds checks, randomWalkable and setMaskMap depend on. setMaskMap then fills
 * context.maskMap, which the terrain and noise queries read. findRoute drives aStarPath, which
 * tests straight lines through maxWalkable, and then merges segments with optimizePath; the static
 * vectors and pools are scratch state that is reset on each call.
 */
package com.landato.whiteglove.main;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Flag;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.basic.TrigLookup;
import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.main.custom.CustomFileManager;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.custom.CustomNavigator;
import com.landato.whiteglove.main.custom.CustomProgress;
import com.landato.whiteglove.main.custom.CustomSound;
import com.landato.whiteglove.main.pool.CoordinatesPool;
import com.landato.whiteglove.main.pool.PathPool;
import com.landato.whiteglove.maploading.WorldConstructor;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class GameUtils {

    public static final String VERSION = "1.0";
    public static short BOARD_WIDTH;
    public static short BOARD_HEIGHT;
    /**
     * About 1/sqrt(2), so in setScale AVERAGE_RATIO works out to sqrt((rw^2 + rh^2) / 2), the root
     * mean square of the width and height ratios.
     */
    private static final float CONST = 0.7071f;
    public static int SPEED_TRIGGER_COLOR;
    public static int SHADOW_COLOR;
    public static int OPAQUE_BLOCK_COLOR;
    public static int TRANSPARENT_BLOCK_COLOR;
    /**
     * Terrain codes sit in the low bits of each maskMap byte; the top three bits (0xE0) carry the
     * noise level copied from the blue channel, and the largest code (5) never reaches those bits.
     */
    private static final byte MASK_BLOCK_TRANSPARENT = 1;
    private static final byte MASK_SHADOW = 2;
    private static final byte MASK_SPEED_TRIGGER = 3;
    private static final byte MASK_NORMAL = 4;
    private static final byte MASK_BLOCK_OPAQUE = 5;
    /**
     * Shifts the three noise bits down to the range 0..7.
     */
    private static final short BLUE_SHIFT = 5;
    public static GameContext context;
    public static WorldConstructor constructor;
    public static CustomNavigator navigator;
    public static CustomGraphics customGraphics;
    public static CustomSound sound;
    public static CustomProgress customProgress;
    public static CustomFileManager fileManager;
    public static boolean audioOn = false;
    public static CoordinatesPool playerCoordsPool = new CoordinatesPool();
    /**
     * findRoute clears and returns this same vector, so a result held by a caller can be emptied
     * by the next call; when optimizePath runs, the field is replaced by the vector it builds.
     */
    private static Vector<Path> pathFindResult = new Vector<Path>();
    public static short NATIVE_WIDTH = 800;
    public static short NATIVE_HEIGHT = 480;
    /**
     * Stays 1 until setScale sees a width different from NATIVE_WIDTH, which makes scaleGeneral
     * return its input unchanged.
     */
    private static float AVERAGE_RATIO = 1;
    public static boolean isScaled = false;
    public static short GUARD_STEP_DISTANCE = 10;
    public static CustomImage speakerImage;
    public static CustomImage lowQualityImage;
    public static short SLIDE_PAUSE_MARGIN = 200;
    public static int THIEF_STEP_DISTANCE = 10;
    public static int THIEF_ACTIVATE_DISTANCE = 25;
    /**
     * The seed includes the current time, so random guard placements differ between runs.
     */
    public static Random rnd = new Random(new String("").hashCode()
	    + System.currentTimeMillis());
    /**
     * Milliseconds after which aStarPath stops and returns the node it had reached.
     */
    private static long PATH_FIND_MAX_TIME = 7000;

    /**
     * Scaling is switched on only when the width differs from NATIVE_WIDTH, so a board of matching
     * width keeps unscaled distances whatever its height; the step distances are rescaled from
     * their current values.
     */
    public static void setScale(int width, int height) {
	BOARD_WIDTH = (short) width;
	BOARD_HEIGHT = (short) height;
	if (width != NATIVE_WIDTH) {
	    isScaled = true;
	    // For a 400x240 board both axis ratios are 0.5, giving sqrt(0.125 + 0.125) = 0.5; guard
	    // step 10 becomes 5, pause margin 200 becomes 100, thief step becomes 5 + 1 = 6 and
	    // activate distance becomes 12.
	    AVERAGE_RATIO = ((float) Math.sqrt(Math.pow(GameUtils.BOARD_WIDTH
		    * CONST / GameUtils.NATIVE_WIDTH, 2)
		    + Math.pow(GameUtils.BOARD_HEIGHT * CONST
			    / GameUtils.NATIVE_HEIGHT, 2)));
	    GUARD_STEP_DISTANCE = scaleGeneral(GUARD_STEP_DISTANCE);
	    SLIDE_PAUSE_MARGIN = scaleGeneral(SLIDE_PAUSE_MARGIN);
	    THIEF_STEP_DISTANCE = scaleGeneral(THIEF_STEP_DISTANCE) + 1;
	    THIEF_ACTIVATE_DISTANCE = scaleGeneral(THIEF_ACTIVATE_DISTANCE);
	}
    }

    public static void releaseStuff() {
	playerCoordsPool.freeAll();
    }

    /**
     * Drops every per-level reference from the context and empties the shared animation image
     * sets, so the next level starts from empty collections.
     */
    public static void clearLevelData() {
	context.currentScreen = null;
	context.background = null;
	context.foreground = null;
	context.animationItems = null;
	context.guards = null;
	context.level = null;
	context.passages = null;
	context.sensors = null;
	context.staticItems = null;
	AnimationItem.imageSets.clear();
    }

    public static void clearMenuData() {
    }

    /**
     * The four mask colours must exist before setMaskMap compares pixels, and TrigLookup must be
     * initialised before findIncX or findIncY are used; the difficulty and quality presets set
     * defaults that later calls read, such as RECT_STEP_VAL.
     */
    public static void init(CustomNavigator nav, CustomGraphics graphics,
	    CustomProgress progress, CustomSound sound) {
	navigator = nav;
	customGraphics = graphics;
	GameUtils.sound = sound;
	customProgress = progress;
	context = new GameContext();
	SPEED_TRIGGER_COLOR = customGraphics.createColor(0, 100, 0);
	SHADOW_COLOR = customGraphics.createColor(100, 100, 0);
	OPAQUE_BLOCK_COLOR = customGraphics.createColor(0, 0, 0);
	TRANSPARENT_BLOCK_COLOR = customGraphics.createColor(100, 0, 0);
	TrigLookup.init();
	Difficulty.easy();
	Quality.highQuality();
	speakerImage = customGraphics.decodeImage("misc/speaker.png", true);
	lowQualityImage = customGraphics.decodeImage("misc/lowQuality.png", true);
    }

    /**
     * Multiplies before dividing and truncates; with a 400-wide board, 100 becomes 400 * 100 / 800
     * = 50.
     */
    public static short scaleX(int in) {
	return isScaled ? (short) (GameUtils.BOARD_WIDTH * in / GameUtils.NATIVE_WIDTH)
		: (short) in;
    }

    public static short scaleY(int in) {
	return isScaled ? (short) (GameUtils.BOARD_HEIGHT * in / GameUtils.NATIVE_HEIGHT)
		: (short) in;
    }

    /**
     * When scaled, the result is clamped to at least 1 so that step sizes never drop to zero; at
     * ratio 0.5 an input of 1 gives 0.5, truncated to 0, then raised to 1.
     */
    public static short scaleGeneral(int in) {
	short val;
	if (isScaled) {
	    val = (short) (AVERAGE_RATIO * in);
	    if (val < 1)
		val = 1;
	} else
	    val = (short) in;
	return val;
    }

    /**
     * With guards present, every guard is redirected to the player's centre. Otherwise
     * NUMBER_NEW_GUARDS_ALERT guards are spawned, each patrolling from the first passage's centre
     * to a random walkable point and then to where the player stands now.
     */
    public static void sendAGuard() {
	if (context.guards.size() > 0) {
	    int ind;
	    for (ind = 0; ind < context.guards.size(); ind++) {
		Guard guard = context.guards.get(ind);
		guard.setSeekPositions(context.player.getCenter());
	    }
	} else { // no active guards, add new ones at the first passage
	    for (short i = 0; i < Difficulty.NUMBER_NEW_GUARDS_ALERT; i++) {
		// Every spawned guard starts at the same passage centre; an empty passages vector makes
		// get(0) throw.
		Passage passage = context.passages.get(0);
		Coordinates c = new Coordinates(
			passage.position.x + passage.width / 2,
			passage.position.y + passage.height / 2);
		Vector<Coordinates> waypoints = new Vector<Coordinates>();
		waypoints.add(c);
		waypoints.add(GameUtils.randomWalkable());
		waypoints.add(context.player.position.copy());
		Guard guard = new Guard((short) -1, c.copy(), waypoints);
		guard.setSeekPositions(context.player.getCenter());
		context.guards.add(guard);
	    }
	}
    }

    /**
     * Rejection sampling: the start value -1 fails the bounds check, so at least one draw happens.
     * Row and column 0 are never returned because isAccessible rejects them, and a map with no
     * accessible cell never returns.
     */
    public static Coordinates randomWalkable() {
	short x = -1, y = -1;
	while (!isAccessible(x, y, true, true)) {
	    x = (short) rnd.nextInt(GameUtils.BOARD_WIDTH);
	    y = (short) rnd.nextInt(GameUtils.BOARD_HEIGHT);
	}
	return new Coordinates(x, y);
    }

    /**
     * All four special colours are created with blue 0, so their noise bits stay zero and a
     * whole-byte comparison matches them; there is no bounds check, and the index order is [x][y].
     */
    public static boolean inSpeedTrigger(Coordinates c) {
	return context.maskMap[c.x][c.y] == MASK_SPEED_TRIGGER;
    }

    public static boolean inShadows(Coordinates c) {
	return context.maskMap[c.x][c.y] == MASK_SHADOW;
    }

    public static short directDistance(Coordinates src, Coordinates dest) {
	return directDistance(src.x, src.y, dest.x, dest.y);
    }

    /**
     * Truncates to short; (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.414, which becomes 1.
     */
    public static short directDistance(short x1, short y1, short x2, short y2) {
	short cX = (short) (x2 - x1);
	short cY = (short) (y2 - y1);
	return (short) Math.hypot(cX, cY);
    }

    /**
     * Only opaque blocks stop sight, and doors are ignored; like maxWalkable, it can overwrite
     * dest with the last clear sample.
     */
    public static Coordinates maxVisible(Coordinates src, Coordinates dest) {
	return maxAccessibleMod(src, dest, false, false, false);
    }

    /**
     * Transparent blocks also stop walking. With checkFullWalkable it returns null on any block;
     * otherwise dest itself is moved back to the last accessible sample and returned.
     */
    public static Coordinates maxWalkable(Coordinates src, Coordinates dest,
	    boolean considerDoors, boolean checkFullWalkable) {
	return maxAccessibleMod(src, dest, considerDoors, checkFullWalkable,
		true);
    }

    /**
     * Walks the line in steps of Quality.RECT_STEP_VAL along the major axis, carrying the minor
     * coordinate in t with a 0.5 offset so the cast rounds. For src (0,0), dest (10,4) and step 2,
     * it samples (2,1), (4,2), (6,2), (8,3), (10,4) and then (12,5), where the loop ends.
     */
    private static Coordinates maxAccessibleMod(Coordinates src,
	    Coordinates dest, boolean considerDoors,
	    boolean nullIfNotFullWalkable, boolean transparentBlocks) {
	short x0, x1, y0, y1;
	x0 = src.x;
	x1 = dest.x;
	y0 = src.y;
	y1 = dest.y;
	int dy = y1 - y0;
	int dx = x1 - x0;
	float t = 0.5f;
	float m;
	boolean done = false;
	boolean accessible;
	if (Math.abs(dx) > Math.abs(dy)) {
	    m = (float) dy / dx;
	    t += y0;
	    int dx1;
	    if (dx < 0)
		dx1 = -Quality.RECT_STEP_VAL;
	    else
		dx1 = Quality.RECT_STEP_VAL;
	    float m1 = dx1 * m;
	    while (!done) {
		// done is set only after passing dest, but that sample is still tested, so the final check
		// lies up to one step beyond dest.
		x0 += dx1;
		t += m1;
		if (dx1 > 0)
		    if (x0 > x1)
			done = true;
		    else
			done = false;
		else if (x0 < x1)
		    done = true;
		else
		    done = false;
		accessible = isAccessible(x0, (short) t, considerDoors,
			transparentBlocks);
		if (!accessible) {
		    if (nullIfNotFullWalkable)
			return null;
		    // Backs off one step to the last sample that passed; if the very first step is
		    // blocked, this is src itself.
		    dest.x = (short) (x0 - dx1);
		    dest.y = (short) (t - m1);
		    return dest;
		}
	    }
	} else {
	    // When src equals dest both are 0, and the slope is 0 rather than not-a-number.
	    m = dy == 0 ? 0 : (float) dx / dy;
	    t += x0;
	    int dy1;
	    if (dy < 0)
		dy1 = -Quality.RECT_STEP_VAL;
	    else
		dy1 = Quality.RECT_STEP_VAL;
	    float m1 = dy1 * m;
	    while (!done) {
		y0 += dy1;
		t += m1;
		if (dy1 > 0)
		    if (y0 > y1)
			done = true;
		    else
			done = false;
		else if (y0 < y1)
		    done = true;
		else
		    done = false;
		accessible = isAccessible((short) t, y0, considerDoors,
			transparentBlocks);
		if (!accessible) {
		    if (nullIfNotFullWalkable)
			return null;
		    dest.x = (short) (t - m1);
		    dest.y = (short) (y0 - dy1);
		    return dest;
		}
	    }
	}
	return dest;
    }

    /**
     * Coordinates on the zero edge or outside the board count as blocked. With considerDoors,
     * every static item is scanned, and the rectangle of each active door blocks.
     */
    public static boolean isAccessible(short x, short y, boolean considerDoors,
	    boolean checkTransparent) {
	boolean accessible;
	if (x < GameUtils.BOARD_WIDTH && x > 0 && y < GameUtils.BOARD_HEIGHT
		&& y > 0) {
	    byte type = context.maskMap[x][y];
	    if (!checkTransparent) {
		if (type == MASK_BLOCK_OPAQUE)
		    return false;
	    } else {
		if (type == MASK_BLOCK_OPAQUE || type == MASK_BLOCK_TRANSPARENT)
		    return false;
	    }
	    if (considerDoors)
		for (int ind = 0; ind < context.staticItems.size(); ind++) {
		    Item i = context.staticItems.get(ind);
		    if (i instanceof Door) {
			Door door = (Door) i;
			if (door.active && door.getRectangle().contains(x, y))
			    return false;
		    }
		}
	    accessible = true;
	} else
	    accessible = false;
	return accessible;
    }

    /**
     * The pooled copies of src0 and dest0 take the g and bestParent values that aStarPath writes,
     * so the caller's objects are left alone. A null executionFlag lets the search run but skips
     * building the result, returning an empty vector.
     */
    public static synchronized Vector<Path> findRoute(Coordinates src0,
	    Coordinates dest0, CoordinatesPool guardCoordsPool,
	    PathPool guardPathPool, Flag executionFlag) {
	pathFindResult.clear();
	Coordinates src = guardCoordsPool.getCoordinates(src0.x, src0.y);
	Coordinates dest = guardCoordsPool.getCoordinates(dest0.x, dest0.y);
	Coordinates runner = aStarPath(src, dest, guardCoordsPool, executionFlag);
	if (executionFlag != null && executionFlag.value) {
	    // Follows parent links back from the returned node, inserting each segment at the front so
	    // the list runs from src onward; after a timeout, the chain ends at the last expanded node
	    // instead of dest.
	    while (runner != null && runner.bestParent != null) {
		pathFindResult
			.insertElementAt(
				guardPathPool.getPath(
					guardCoordsPool.getCoordinates(runner.bestParent),
					guardCoordsPool.getCoordinates(runner)),
				0);
		runner = runner.bestParent;
	    }
	    if (pathFindResult != null && pathFindResult.size() > 1)
		pathFindResult = optimizePath(pathFindResult, guardCoordsPool,
			guardPathPool);
	}
	return pathFindResult;
    }

    /**
     * Manhattan distance times 10, while g grows by the plain step length: a 10-pixel step adds 10
     * to g but can change h by 100, so the search leans heavily toward the goal.
     */
    private static int hCalc(Coordinates a, Coordinates b) {
	return (Math.abs(a.x - b.x) + Math.abs(a.y - b.y)) * 10;
    }

    /**
     * Scratch list refilled on each expansion; it is only used inside aStarPath, which runs under
     * findRoute's lock.
     */
    static Vector<Coordinates> neighbors = new Vector<Coordinates>();

    private static Coordinates aStarPath(Coordinates src, Coordinates dest,
	    CoordinatesPool guardCoordsPool, Flag executionFlag) {
	Vector<Coordinates> toVisit = new Vector<Coordinates>();
	Vector<Coordinates> visited = new Vector<Coordinates>();
	long start = System.currentTimeMillis();
	Coordinates currentNode;
	boolean found = false;
	src.g = 0;
	toVisit.add(src);
	Coordinates coordinates;
	currentNode = null;
	int checks = 0;
	// Also stops when executionFlag is cleared, returning whatever node is current.
	while (!found && (executionFlag == null || executionFlag.value)) {
	    checks++;
	    int f = 99999999;
	    int ind;
	    int tmpF, h;
	    // Picks the lowest g + h in toVisit, keeping the earlier node on ties; since f starts very
	    // high, the first entry always replaces the previous currentNode. If toVisit is empty,
	    // currentNode stays unchanged.
	    for (ind = 0; ind < toVisit.size(); ind++) {
		coordinates = toVisit.get(ind);
		h = hCalc(coordinates, dest);
		tmpF = h + coordinates.g;
		if (tmpF < f) {
		    f = tmpF;
		} else
		    coordinates = currentNode;
		currentNode = coordinates;
	    }

	    // As soon as a straight, fully walkable line reaches dest, dest is linked to this node and
	    // the search ends.
	    if (maxWalkable(currentNode, dest, false, true) != null) {
		dest.bestParent = currentNode;
		currentNode = dest;
		found = true;
	    } else {
		visited.add(currentNode);
		toVisit.remove(currentNode);

		// Four axis-aligned neighbours at GUARD_STEP_DISTANCE, each taken from the guard's pool.
		neighbors.clear();
		neighbors.add(guardCoordsPool.getCoordinates(currentNode.x
			+ GUARD_STEP_DISTANCE, currentNode.y));
		neighbors.add(guardCoordsPool.getCoordinates(currentNode.x,
			currentNode.y - GUARD_STEP_DISTANCE));
		neighbors.add(guardCoordsPool.getCoordinates(currentNode.x
			- GUARD_STEP_DISTANCE, currentNode.y));
		neighbors.add(guardCoordsPool.getCoordinates(currentNode.x,
			currentNode.y + GUARD_STEP_DISTANCE));
		for (ind = 0; ind < neighbors.size(); ind++) {
		    Coordinates neighbor = neighbors.get(ind);
		    if (maxWalkable(currentNode, neighbor, false, true) != null) {
			// A new neighbour gets its cost and parent and is queued; a neighbour already seen is
			// re-parented when the way through currentNode costs less, or when its g is -1.
			if (!visited.contains(neighbor)
				&& !toVisit.contains(neighbor)) {
			    neighbor.g = currentNode.g
				    + directDistance(currentNode, neighbor);
			    neighbor.bestParent = currentNode;
			    toVisit.add(neighbor);
			} else if (currentNode.g
				+ directDistance(currentNode, neighbor) < neighbor.g
				|| neighbor.g == -1) {
			    neighbor.g = currentNode.g
				    + directDistance(currentNode, neighbor);
			    neighbor.bestParent = currentNode;
			}
		    }
		}
	    }
	    // On timeout, currentNode is returned without dest being linked, so the route stops short.
	    if (System.currentTimeMillis() - start > PATH_FIND_MAX_TIME) {
		found = true;
	    }
	}
	return currentNode;
    }

    /**
     * Greedy merging. Anchor a advances along segment starts while it can see them walkably, and a
     * segment from a to the last visible point is emitted when the line breaks. In open space,
     * three collinear segments collapse to one path from the first start to the last end. paths
     * must be non-empty, or firstElement throws.
     */
    public static Vector<Path> optimizePath(Vector<Path> paths,
	    CoordinatesPool guardCoordsPool, PathPool guardPathPool) {
	Iterator<Path> it = paths.iterator();
	Vector<Path> newResult = new Vector<Path>();
	Coordinates prev = new Coordinates(0, 0);
	Path two = paths.lastElement();
	Path one = paths.firstElement();
	if (it.hasNext()) {
	    one = it.next();
	    Coordinates a = guardCoordsPool.getCoordinates(one.start.x,
		    one.start.y);
	    prev.copy(a);
	    while (it.hasNext()) {
		two = it.next();
		Coordinates b = guardCoordsPool.getCoordinates(two.start.x,
			two.start.y);
		// prev becomes this start; if the segment's end is then not reachable from a, the run is
		// cut at prev.
		if (maxWalkable(a, b, false, true) != null) {
		    prev = guardCoordsPool.getCoordinates(b.x, b.y);
		    b = guardCoordsPool.getCoordinates(two.end.x, two.end.y);
		    if (maxWalkable(a, b, false, true) == null) {
			Path newPath = guardPathPool.getPath(guardCoordsPool
				.getCoordinates(a), guardCoordsPool
				.getCoordinates(prev));
			newResult.add(newPath);
			a = guardCoordsPool.getCoordinates(prev.x, prev.y);
		    }
		} else {
		    Path newPath = guardPathPool.getPath(guardCoordsPool
			    .getCoordinates(a), guardCoordsPool
			    .getCoordinates(prev));
		    newResult.add(newPath);
		    a = guardCoordsPool.getCoordinates(prev.x, prev.y);
		}
	    }
	}
	// When nothing was emitted, one segment spans the whole route; otherwise the last emitted end
	// is joined to the final end.
	if (newResult.size() == 0) {
	    Path newPath = guardPathPool.getPath(one.start, two.end);
	    newResult.add(newPath);
	} else {
	    Path newPath = guardPathPool.getPath(newResult.lastElement().end,two.end);
	    newResult.add(newPath);
	}
	return newResult;
    }

    public static float findAngle(Coordinates one, Coordinates two,
	    Coordinates three) {
	Coordinates c1 = new Coordinates(one.x - two.x, one.y - two.y);
	Coordinates c2 = new Coordinates(three.x - two.x, three.y - two.y);
	// Signed angle at vertex two via atan2(cross, dot), negated, in -pi..pi; with one (1,0), two
	// (0,0) and three (0,1), cross is 1 and dot is 0, giving -pi/2.
	float angle = (float) -Math.atan2(c1.x * c2.y - c1.y * c2.x, c1.x * c2.x
		+ c1.y * c2.y);
	return angle;
    }

    public static float findAngle(Coordinates start, Coordinates end) {
	short cX = (short) (end.x - start.x);
	short cY = (short) (end.y - start.y);
	float angle = (float) Math.atan2(cY, cX);
	// Maps atan2's negative half into [0, 2*pi); a point (0,-5) from the origin gives -pi/2 + 2*pi
	// = 3*pi/2.
	if (angle < 0)
	    angle += 2 * Math.PI;
	return angle;
    }

    public static float findIncX(float angle, int i) {
	return i * TrigLookup.cosinus(angle);
    }

    public static float findIncY(float angle, int i) {
	return i * TrigLookup.sinus(angle);
    }

    /**
     * Sums truncated segment lengths; a single point gives 0, and an empty route throws at get(0).
     */
    public static int pathDistance(Vector<Coordinates> route) {
	Coordinates prev = route.get(0);
	int totalDistance = 0;
	for (int i = 1; i < route.size(); i++) {
	    Coordinates next = route.get(i);
	    totalDistance += directDistance(prev, next);
	    prev = next;
	}
	return totalDistance;
    }

    @SuppressWarnings("unchecked")
    public static void addAll(Vector main, Vector secondary) {
	main.addAll(secondary);
    }

    /**
     * Reads the image one row at a time into a buffer BOARD_WIDTH long, so the image must be at
     * least that wide and maskMap sized [BOARD_WIDTH][BOARD_HEIGHT].
     */
    public static void setMaskMap(CustomImage image) {
	int[] row = new int[BOARD_WIDTH];
	for (int y = 0; y < BOARD_HEIGHT; y++) {
	    image.getRGBRow(row, y);
	    for (int x = 0; x < BOARD_WIDTH; x++) {
		int color = row[x];
		// three most significant bits are for noise
		byte maskByte = (byte) (customGraphics.getBlueComponent(color) & 0xE0);
		// A normal pixel with blue 0xA5 keeps 0xA0 and adds 4, storing 0xA4.
		if (color == OPAQUE_BLOCK_COLOR)
		    maskByte += MASK_BLOCK_OPAQUE;
		else if (color == TRANSPARENT_BLOCK_COLOR)
		    maskByte += MASK_BLOCK_TRANSPARENT;
		else if (color == SHADOW_COLOR)
		    maskByte += MASK_SHADOW;
		else if (color == SPEED_TRIGGER_COLOR)
		    maskByte += MASK_SPEED_TRIGGER;
		else
		    maskByte += MASK_NORMAL;
		context.maskMap[x][y] = maskByte;
	    }
	}
    }

    public static byte getNoiseLevel(Coordinates c) {
	// For the byte 0xA4, the int promotion and the 0xE0 mask leave 0xA0, and shifting by 5 gives
	// noise 5; the masked value is never negative.
	return (byte) Math.abs((context.maskMap[c.x][c.y] & 0xE0) >> BLUE_SHIFT);
    }

    private static Coordinates midPoint(Coordinates a, Coordinates b,
	    short adv, short divider) {
	// Offsets are measured from the smaller coordinate on each axis, so when x and y run in
	// opposite directions the point can leave the segment: a=(20,0), b=(0,10), adv 1 and divider 4
	// give (5,2).
	short dx = (short) (Math.abs(a.x - b.x) * adv / divider);
	short dy = (short) (Math.abs(a.y - b.y) * adv / divider);
	if (a.x < b.x)
	    dx += a.x;
	else
	    dx += b.x;
	if (a.y < b.y)
	    dy += a.y;
	else
	    dy += b.y;
	return new Coordinates(dx, dy);
    }

    /**
     * Scratch lists for avoidObstacle; they, and the pool, are emptied before it returns, so only
     * values built outside the pool survive.
     */
    static Vector<Coordinates> alternatives = new Vector<Coordinates>();
    static Vector<Coordinates> goodAlternatives = new Vector<Coordinates>();
    static Vector<Coordinates> bestAlternatives = new Vector<Coordinates>();
    static Vector<Coordinates> bestShortcutAlternatives = new Vector<Coordinates>();
    private static CoordinatesPool obstacleCoordsPool = new CoordinatesPool();

    public static Coordinates avoidObstacle(Coordinates prev,
	    Coordinates destCoord, int jumpDistance) {
	// The point where a straight walk from prev, doors included, stops; a pooled copy of destCoord
	// is passed so that destCoord is not moved.
	Coordinates obstacleCoord = maxWalkable(prev, obstacleCoordsPool
		.getCoordinates(destCoord), true, false);
	// alternatives
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x,
		obstacleCoord.y - jumpDistance));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x,
		obstacleCoord.y + jumpDistance));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		- jumpDistance, obstacleCoord.y));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		+ jumpDistance, obstacleCoord.y));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		- jumpDistance, obstacleCoord.y - jumpDistance));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		+ jumpDistance, obstacleCoord.y + jumpDistance));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		- jumpDistance, obstacleCoord.y + jumpDistance));
	alternatives.add(obstacleCoordsPool.getCoordinates(obstacleCoord.x
		+ jumpDistance, obstacleCoord.y - jumpDistance));

	// Keeps the eight surrounding points that are not much farther from destCoord; for example,
	// with the obstacle 50 away and a jump of 10, points under 60 away pass.
	for (int ind = 0; ind < alternatives.size(); ind++) {
	    Coordinates c = alternatives.get(ind);
	    if (directDistance(c, destCoord) < directDistance(obstacleCoord,
		    destCoord)
		    + jumpDistance)
		goodAlternatives.add(c);
	}

	// Each kept point is pulled back to the farthest spot reachable from the obstacle, and it is
	// kept only if a fully walkable line from there reaches destCoord.
	for (int ind = 0; ind < goodAlternatives.size(); ind++) {
	    Coordinates c = goodAlternatives.get(ind);
	    Coordinates maxJump = maxWalkable(obstacleCoord, c, true, false);
	    if (maxWalkable(maxJump, obstacleCoordsPool
		    .getCoordinates(destCoord), true, true) != null)
		bestAlternatives.add(maxJump);
	}

	// Candidates 1000 or more away are never picked, leaving finalAnswer null; the chosen one is
	// copied before the pool is freed.
	int dist = 1000;
	Coordinates finalAnswer = null;
	int ind;
	for (ind = 0; ind < bestAlternatives.size(); ind++) {
	    Coordinates c = bestAlternatives.get(ind);
	    int tmpDist = directDistance(c, destCoord);
	    if (tmpDist < dist) {
		dist = tmpDist;
		finalAnswer = c.copy();
	    }
	}

	int dist1 = 1000;
	if (finalAnswer != null) {
	    // For a pick 55 away, the divider is 5, so points at 1/5 to 4/5 toward destCoord are
	    // tried; under 10 away, the divider becomes 2 and only the midpoint is tried.
	    short adv, divider = (short) (directDistance(finalAnswer, destCoord) / 10);
	    if (divider < 1)
		divider = 2;
	    for (adv = 1; adv < divider; adv++) {
		Coordinates mid = midPoint(finalAnswer, destCoord, adv,
			divider);
		if (maxWalkable(obstacleCoord, mid, true, true) != null)
		    bestShortcutAlternatives.add(mid);
	    }
	}

	// Any shortcut walkable straight from the obstacle replaces the earlier pick, keeping the one
	// nearest destCoord.
	for (int ind1 = 0; ind1 < bestShortcutAlternatives.size(); ind1++) {
	    Coordinates bestC = bestShortcutAlternatives.get(ind1);
	    int tmpDist = directDistance(bestC, destCoord);
	    if (tmpDist < dist1) {
		dist1 = tmpDist;
		finalAnswer = bestC;
	    }
	}
	obstacleCoordsPool.freeAll();
	alternatives.clear();
	goodAlternatives.clear();
	bestAlternatives.clear();
	bestShortcutAlternatives.clear();
	return finalAnswer;
    }
}
