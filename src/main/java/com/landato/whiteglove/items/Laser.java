/*
 * Sweeps a laser beam back and forth between the start and end angles of an Arc, turning
 * LASER_ANGLE_SPEED per tick. The beam is clipped by maxVisible to at most LASER_DISTANCE and
 * sends a guard when the player is detected on it. Blinking is timed in draw: count starts at the
 * given delay and then toggles on every freq draws, or stays on for good when freq is 0 or less.
 * tick only rotates and detects while the beam is on.
 */
package com.landato.whiteglove.items;

import com.landato.whiteglove.basic.Arc;
import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public class Laser extends RotatingItem {
    public static final short ALERT_COUNT = 30;
    public static final short LASER_DISTANCE = 300;
    public static final short WIDTH = 5, HEIGHT = 5;
    /**
     * Each draw picks one of these two colours at random, so the beam flickers.
     */
    public final static int DARKER = GameUtils.customGraphics.createColor(250, 20, 20, 200);
    public final static int LIGHTER = GameUtils.customGraphics.createColor(250, 100, 100, 100);
    public Coordinates endCoordinates;
    float angleInc = Difficulty.LASER_ANGLE_SPEED;
    /**
     * Reused far end of the unclipped beam, recomputed each tick.
     */
    private Coordinates limitCoordinates = new Coordinates(0, 0);
    Arc range;
    float destAngle;
    short freq, count;
    boolean on;

    public Laser(Arc rotation, short delay, short id, Coordinates position, float angle, short freq) {
        super(id, position, angle, WIDTH, HEIGHT, (short) 0);
        range = rotation;
        destAngle = range.startAngle;
        this.freq = freq;
        count = delay;
        on = false;
    }

    public void draw(CustomGraphics g) {
        if (active) {
            // The blink counter runs here, not in tick, so blinking follows draw calls and only
            // runs while the laser is active. With delay 10 and freq 20, the beam stays off for 10
            // draws and then toggles every 20.
            count--;
            if (count <= 0) {
                if (freq > 0) {
                    count = freq;
                    on = !on;
                } else on = true;
            }
            // endCoordinates stays null until the first tick with the beam on, so no line is drawn
            // before that.
            if (endCoordinates != null && on) {
                if (GameUtils.rnd.nextBoolean())
                    g.setColor(DARKER);
                else g.setColor(LIGHTER);
                g.drawLine(position.x, position.y, endCoordinates.x, endCoordinates.y);
            }
        }
    }

    public boolean tick() {
        if (on && active) {
            float diff;
            // rotate towards destAngle the shortest way round
            if (angle > destAngle) {
                diff = angle - destAngle;
                if (diff < Math.PI) {
                    angle -= Difficulty.LASER_ANGLE_SPEED;
                }
                // When the gap is more than π, going the other way round is shorter. For example,
                // from angle 0.2 to 6.0 the angle goes down, wraps below 0, and reaches 6.0 from
                // above.
                if (diff > Math.PI) {
                    angle += Difficulty.LASER_ANGLE_SPEED;
                }
            }
            if (angle < destAngle) {
                diff = destAngle - angle;
                if (diff > Math.PI) {
                    angle -= Difficulty.LASER_ANGLE_SPEED;
                }
                if (diff < Math.PI) {
                    angle += Difficulty.LASER_ANGLE_SPEED;
                }
            }

            if (angle >= 2 * Math.PI) angle -= 2 * Math.PI;
            if (angle <= 0) angle += 2 * Math.PI;
            // swap the target end of the arc once reached
            if (Math.abs(angle - destAngle) <= Difficulty.LASER_ANGLE_SPEED) {
                if (destAngle == range.startAngle) {
                    destAngle = range.endAngle;
                } else {
                    destAngle = range.startAngle;
                }
            }
            limitCoordinates.x = (short) (position.x + GameUtils.findIncX(angle, LASER_DISTANCE));
            limitCoordinates.y = (short) (position.y + GameUtils.findIncY(angle, LASER_DISTANCE));
            endCoordinates = GameUtils.maxVisible(position, limitCoordinates);

            // Passes whether the player's detection rectangle crosses the visible beam segment.
            // When checkPlayerDetection returns true, a guard is sent.
            if (checkPlayerDetection(GameUtils.context.player.getDetectionRectangle().intersectsLine(position.x, position.y, endCoordinates.x, endCoordinates.y))) {
                GameUtils.sendAGuard();
            }
        }
        return true;
    }

    /**
     * A laser is drawn only as a line, so there is no sprite frame to pick.
     */
    public void setImage() {
    }
}
