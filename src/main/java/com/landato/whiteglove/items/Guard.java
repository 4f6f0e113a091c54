/*
 * Runs a patrolling guard. Each tick it updates its view cone, checks whether the player is
 * touching it, seen or heard, spreads alert to guards it can see, and then advances along a route
 * of Path steps. Routes come from the waypoints in turn, from the shared look-around inspection
 * route, or from a background PathFindingThread whose result comes back through
 * processPathFinding. ROUTE_LOCK guards currentRoute, currentPath and thread, which both the game
 * thread and the search thread write. A step is either a walk moved by MovingItem, or a special
 * halt that turns the cone to an angle and waits HALT_TIME ticks.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Flag;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.main.pool.CoordinatesPool;
import com.landato.whiteglove.main.pool.PathPool;

import java.util.Iterator;
import java.util.Vector;

public class Guard extends MovingItem {
    /**
     * Values stored in action. tick only listens for sounds while action is NO_ACTION, so a guard
     * already seeking ignores noises.
     */
    public static final short NO_ACTION = 0;
    public static final short SEEK_ALERT = 1;
    public static final short SEEK_THIEF = 2;
    public static final int RED_COLOR = GameUtils.customGraphics.createColor(200, 0, 0);
    /**
     * Percent chance, per tick and per quiet guard in the cone, that this guard starts a chat
     * message: nextInt(100) < 5 succeeds for 5 of the 100 values.
     */
    public static final short CHANCE_TO_CHAT = 5;
    public static final short WIDTH = GameUtils.scaleX(40);
    public static final short HEIGHT = WIDTH;
    /**
     * The player is caught once the centres are within half a guard width, scaled by scaleGeneral.
     */
    public static final short THIEF_CATCH_DISTANCE = GameUtils.scaleGeneral(WIDTH / 2);
    /**
     * Ticks a special halt step waits. tick takes one off currentPath.wait per tick.
     */
    public static final short HALT_TIME = 10;
    public static final short CHAT_TIME = 40;
    public static final short LEVEL = 0;

    public static final String[] chat_msgs = new String[]{
            "I'm bored",
            "Everything is quiet",
            "mmmm",
            "zZzZzZ",
            "Did you hear that?",
            "Stay alert!",
            "Hi",
            "My feet hurt",
            "Seen anything?"
    };

    public static final String[] heard_msgs = new String[]{
            "What was that?",
            "Who's there?",
            "I heard you!",
            "What the...",
            "What's that noise?",
            "Hello?",
            "Hey!",
            "Show yourself!"
    };

    public static final String[] seen_msgs = new String[]{
            "Hey you!",
            "Freeze!",
            "Alert!",
            "An Intruder!",
            "Gotcha!",
            "Come here!",
            "I've seen you!",
            "I'll get you!"
    };


    /**
     * Five halt steps shared by every guard. They turn the cone to about 0, π+0.1, 2π−0.01,
     * π/2−0.01 and 3π/2−0.01 radians in that order, waiting at each. They run after each found
     * route and while a search is still running.
     */
    private final static Vector<Path> inspectionRoute = new Vector<>();

    static {
        Path p = new Path(true, HALT_TIME, 0);
        inspectionRoute.add(p);
        p = new Path(true, HALT_TIME, (float) (Math.PI * 1f + 0.1f));
        inspectionRoute.add(p);
        p = new Path(true, HALT_TIME, (float) (Math.PI * 2f - 0.01f));
        inspectionRoute.add(p);
        p = new Path(true, HALT_TIME, (float) (Math.PI / 2f - 0.01f));
        inspectionRoute.add(p);
        p = new Path(true, HALT_TIME, (float) (3f * Math.PI / 2f - 0.01f));
        inspectionRoute.add(p);
    }

    public CoordinatesPool guardCoordsPool = new CoordinatesPool();
    public PathPool guardPathPool = new PathPool();
    /**
     * Ticks left of alert. tick counts it down and turns the alert off at zero. A negative value
     * marks an alert with no end, which the next timed setAlert replaces rather than adds to.
     */
    public short alertTime = 0;
    public TextBubble chatBubble = null;
    public short chatCounter = 0;
    /**
     * Sprite frames shared by all guards, indexed by imageDirection and then imageAnimation, 8 by
     * 5. Filled by setSheet or by MenuGuard.
     */
    protected static CustomImage[][] images = new CustomImage[8][5];
    public Cone cone;
    short action;
    /**
     * Set from outside through setSeekPositions. The next tick seeks it as a thief, and seek
     * clears it, so it is used once.
     */
    Coordinates seekTarget;
    /**
     * The one search whose result may still be applied. processPathFinding drops the result of any
     * other thread.
     */
    PathFindingThread thread;
    private boolean alert = false;
    private boolean guardRaisedAlarm = false;
    /**
     * Reused holder for the waypoint being walked to, so setNewRoute allocates nothing.
     */
    private Coordinates newRouteDest = new Coordinates(0, 0);
    private final Object ROUTE_LOCK = new Object();

    public Guard(short id, Coordinates position, Vector<Coordinates> waypoints) {
        super(id, position, 0, WIDTH, HEIGHT, LEVEL);
        this.waypoints = waypoints;
        cone = new Cone(Difficulty.GUARD_VIEW_DISTANCE, Difficulty.GUARD_VIEW_ANGLE, this.angle, id, this.position, 0, 0.7f);
        chatBubble = new TextBubble(this.position);
        this.setImage();
        speed = Difficulty.GUARD_NORMAL_SPEED;
        // If waypoints is null, route setup is skipped. The halt below then becomes the first step
        // either way, facing angle 0, while any search started here runs.
        if (waypoints != null) setNewRoute();
        setPath(new Path(true, HALT_TIME, 0), speed, true);
    }

    public void setImage() {
        super.setImage(images.length, images[0].length);
    }

    public static void setSheet(String src) {
        imageCaching(GameUtils.customGraphics.decodeImage(src, true), images, WIDTH, HEIGHT);
    }

    public void draw(CustomGraphics g) {
        cone.draw(g);
        // The chat bubble and the "!" are drawn inside this check, so they only show once the
        // sprite frame has loaded. The cone is drawn first, so it sits under the sprite.
        if (images[imageDirection][imageAnimation] != null) {
            g.drawImage(images[imageDirection][imageAnimation], position.x - widthHalf, position.y - heightHalf);

            if (chatBubble.active) {
                chatBubble.draw(g);
            }
            if (alert) {
                g.setColor(RED_COLOR);
                g.setFont(CustomGraphics.BIG_FONT);
                g.drawString("!", position.x, position.y - height / 2);
            }
        }
    }

    private void setSpeed(short speed) {
        this.speed = speed;
        if (currentPath != null) {
            // Reapplies the current step with stop false, so a walk continues at the new speed. A
            // halt step is just stored again.
            setPath(currentPath, speed, false);
        }
    }

    public void setSeekPositions(Coordinates target) {
        seekTarget = target;
    }

    public void clear() {
        synchronized (ROUTE_LOCK) {
            currentRoute = null;
            currentPath = null;
            guardCoordsPool.reduce();
            guardPathPool.reduce();
        }
        // setNewRoute advances nextWaypoint past the waypoint it heads for, so stepping back one
        // makes the next route head for the same waypoint again. For example, with 3 waypoints and
        // nextWaypoint 0 the target was waypoint 2, and the index wraps back to 2.
        if (waypoints != null) {
            if (nextWaypoint > 0) nextWaypoint--;
            else nextWaypoint = (short) (waypoints.size() - 1);
        }
    }

    public boolean tick() {
        // A guard knocked out in a FightGame (active false) no longer moves, sees or hears.
        if (!active) return true;
        setImage();
        cone.tick(position);
        // The checks are in priority order and only one runs per tick: an assigned target, then
        // touching the player, then the player in the cone, then sounds.
        if (seekTarget != null) {
            seek(seekTarget, SEEK_THIEF, Difficulty.GUARD_ALERT_TIME);
        } else if (getRectangle().contains(GameUtils.context.player.getCenter())) {
            GameUtils.context.player.clearMovement(false);
            GameUtils.navigator.failure();
        } else if (checkPlayerDetection(cone.shape)) {
            // The shout sound plays only when inDetectedArea is already set.
            if (inDetectedArea) GameUtils.sound.guardHey();
            short distance = GameUtils.directDistance(getCenter(), GameUtils.context.player.getCenter());
            if (distance <= THIEF_CATCH_DISTANCE) {
                GameUtils.context.player.clearMovement(false);
                GameUtils.navigator.failure();
            } else {
                if (!chatBubble.active) {
                    chatBubble.createMessage(position, seen_msgs[GameUtils.rnd.nextInt(seen_msgs.length)], CHAT_TIME);
                }
                seek(GameUtils.context.player.getCenter(), SEEK_THIEF, Difficulty.GUARD_ALERT_TIME);
            }
        } else if (action == NO_ACTION && !inDetectedArea) {
            //Sounds
            for (int i = 0; i < GameUtils.context.player.sounds.size(); i++) {
                EmittedSound s = GameUtils.context.player.sounds.get(i);
                int distance = GameUtils.directDistance(position, s.getCenter());
                // A sound's width acts as its hearing radius. The loop does not stop at the first
                // hit, so with several sounds in range the last one seeked wins.
                if (distance < s.width) {
                    if (!chatBubble.active)
                        chatBubble.createMessage(position, heard_msgs[GameUtils.rnd.nextInt(heard_msgs.length)], CHAT_TIME);
                    // Seeking with time -1 adds no alert time. The explicit setAlert below then
                    // raises the alert without the alarm sound or the level flag, adding -1: from
                    // 0 this gives the open-ended value -1, and from 5 it gives 4.
                    seek(s.position, SEEK_ALERT, (short) -1);
                    setAlert(true, false, (short) -1);
                    GameUtils.sound.guardWonder();
                }
            }
        }
        // Alert spreads to a quiet guard that has an alert guard in its cone. The added time is a
        // quarter of the alert guard's alertTime, using integer division, so 3 gives 0.
        if (!chatBubble.active && !alert) {
            for (int i = 0; i < GameUtils.context.guards.size(); i++) {
                Guard g = GameUtils.context.guards.get(i);
                if (g != this && cone.shape.intersects(g.getRectangle())) {
                    if (g.alert) {
                        setAlert(true, false, (short) (g.alertTime / 4));
                    } else if (GameUtils.rnd.nextInt(100) < CHANCE_TO_CHAT && !chatBubble.active) {
                        chatBubble.createMessage(position, chat_msgs[GameUtils.rnd.nextInt(chat_msgs.length)], CHAT_TIME);
                    }
                }
            }
        }

        if (alertTime > 0) {
            alertTime--;
            // Turning off goes through the two-argument overload. Its startSound value does not
            // matter when the alert is off.
            if (alertTime <= 0) setAlert(false, (short) 0);
        }
        if (chatBubble.active) {
            // When the bubble's tick returns false and the guard is not alert, the guard goes back
            // to normal speed.
            if (!chatBubble.tick(position) && !alert) setSpeed(Difficulty.GUARD_NORMAL_SPEED);
        }
        // Held so a route handed over by the search thread cannot change currentRoute or
        // currentPath halfway through this choice.
        synchronized (ROUTE_LOCK) {
            // While a search runs, currentPath is null, so this branch fires and the guard walks
            // the inspection route that seek installed until the found route replaces it.
            if (finished()) {
                if (inDetectedArea || checkPlayerDetection(cone.shape)) {
                    seek(GameUtils.context.player.getCenter(), SEEK_THIEF, Difficulty.GUARD_ALERT_TIME);
                } else if (currentRoute != null && currentRoute.hasNext()) {
                    setPath(currentRoute.next(), speed, true);
                } else {
                    setNewRoute();
                }
            }
        }
        if (currentPath != null) {
            if (!currentPath.special) move();
            else currentPath.wait -= 1;
        }
        return true;
    }

    protected boolean finished() {
        boolean finished;
        if (currentPath == null) finished = true;
        else if (!currentPath.special) finished = super.finished();
        else {
            if (cone.finished() && currentPath.wait <= 0) {
                // Inspection steps are shared static objects, so the wait is reset as the step
                // ends, letting the same Path be used again.
                currentPath.wait = HALT_TIME;
                finished = true;
            } else finished = false;
        }
        return finished;
    }

    public void setPath(Path p, short speed, boolean stop) {
        if (!p.special) super.setPath(p, speed, stop);
        else currentPath = p;
        // The cone turns toward the step's angle for walks as well as halts.
        cone.destAngle = p.angle;
    }

    private void setNewRoute() {
        // With a single waypoint the guard stays put and keeps repeating the look-around. This
        // path is reached again each time the iterator runs out.
        if (waypoints.size() == 1) currentRoute = inspectionRoute.iterator();
        else {
            newRouteDest.copy(waypoints.get(nextWaypoint++));
            // Wraps the index, so with 3 waypoints the order is 0, 1, 2, 0, and so on.
            if (nextWaypoint == waypoints.size()) nextWaypoint = 0;
            seek(newRouteDest, NO_ACTION, (short) -1);
        }
    }


    private void setAlert(boolean on, short time) {
        setAlert(on, true, time);
    }

    public void setAlert(boolean on, boolean startSound, short time) {
        alert = on;
        if (on) {
            setSpeed(Difficulty.GUARD_FAST_SPEED);
            if (startSound) {
                GameUtils.sound.alarm();
                GameUtils.context.level.alarmRaised = true;
                guardRaisedAlarm = true;
            }
            // A negative alertTime, the open-ended mark, is replaced by time rather than added to.
            if (alertTime < 0) alertTime = time;
            else alertTime += time;
            cone.extraRange = true;
        } else {
            guardRaisedAlarm = false;
            setSpeed(Difficulty.GUARD_NORMAL_SPEED);
            action = NO_ACTION;
            cone.extraRange = false;
            // Clearing inDetectedArea along with action lets tick listen for sounds again on the
            // next tick.
            inDetectedArea = false;
            GameUtils.sound.guardWonder();
        }
    }

    public String toString() {
        // Debug text with the id, position, current step and the movement increments and
        // remainders.
        return "GUARD" + this.id + ": " + position + "*" + currentPath + "*" + incX + "," + incY + ":" + decX + "," + decY;
    }

    /**
     * Runs on the search thread. The result is applied only if this search is still the registered
     * one, and the first step starts at fast speed.
     */
    private void processPathFinding(Iterator route) {
        synchronized (ROUTE_LOCK) {
            if (thread == Thread.currentThread()) {
                currentRoute = route;
                setPath(currentRoute.next(), Difficulty.GUARD_FAST_SPEED, true);
                thread = null;
            }
        }
    }

    /**
     * Heads straight for target when the guard is already there, within one rectangle step, or
     * when maxWalkable returns non-null. Otherwise it starts a background route search. Either way
     * the look-around route follows the approach. A positive time also raises the alert.
     */
    private void seek(Coordinates target, short action, short time) {
        seekTarget = null;
        // target.copy() is passed so maxWalkable is not handed the caller's target object.
        if (position.equals(target) || GameUtils.directDistance(position, target) <= Quality.RECT_STEP_VAL || GameUtils.maxWalkable(position, target.copy(), false, true) != null) {
            synchronized (ROUTE_LOCK) {
                // Cancelling the old search and nulling thread stops any late result from
                // replacing this direct path.
                if (thread != null) thread.cancelExecution();
                currentRoute = null;
                thread = null;
            }
            setPath(new Path(position.copy(), target), speed, false);
            currentRoute = inspectionRoute.iterator();
        } else {
            synchronized (ROUTE_LOCK) {
                if (thread != null) thread.cancelExecution();
                currentRoute = inspectionRoute.iterator();
                // Nulling the path makes tick's finished check pull from the inspection route
                // until the search delivers.
                currentPath = null;
                thread = new PathFindingThread(position, target);
                thread.start();
            }
        }
        // The alarm sound and level flag fire unless this guard is already alert and raised the
        // alarm itself. For example, a quiet guard that sees the player triggers them, but a
        // repeat sighting by the same alert guard does not.
        if (time > 0) setAlert(true, !alert || !guardRaisedAlarm, time);
        this.action = action;
    }

    class PathFindingThread extends Thread {
        Coordinates start, end;

        /**
         * Cleared by cancelExecution. It is passed into findRoute and checked again before the
         * result is handed back.
         */
        Flag executionFlag = new Flag(true);

        public PathFindingThread(Coordinates start, Coordinates end) {
            this.start = start;
            this.end = end;
        }

        public void run() {
            // findRoute's own lock: an earlier search still running on these pools, or another
            // guard's search that would clear the shared result before it is copied, goes first.
            synchronized (GameUtils.class) {
                //This gets all the temporary coordinates that the route finding will have allocated
                guardCoordsPool.freeAll();
                //This gets all paths
                guardPathPool.freeAll();
                Vector<Path> route = GameUtils.findRoute(this.start, this.end, guardCoordsPool, guardPathPool, executionFlag);
                // A cancelled search hands back nothing, so a newer seek keeps control of the
                // route.
                if (executionFlag.value) {
                    //convert result to iterator and add to it the inspection route
                    Vector<Path> completeRoute = (Vector<Path>) route.clone();
                    GameUtils.addAll(completeRoute, inspectionRoute);
                    processPathFinding(completeRoute.iterator());
                }
            }
        }

        public void cancelExecution() {
            executionFlag.value = false;
        }
    }

    public short getWidth() {
        return WIDTH;
    }

    public short getHeight() {
        return HEIGHT;
    }

    public boolean isAlert() {
        return alert;
    }
}
