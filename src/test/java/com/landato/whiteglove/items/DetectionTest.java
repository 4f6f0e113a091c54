/*
 * Drives sensors, the thief and guards tick by tick on levels set up with loadLevel. Each
 * detection route (laser beam, speed trigger stripe, noisy floor, another alert guard, a route
 * search round a wall) must end with a guard sent or alerted. An inactive guard must neither move
 * nor turn alert.
 */
package com.landato.whiteglove.items;

import static com.landato.whiteglove.android.GameTest.loadLevel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class DetectionTest {

    Thief thief() {
        return GameUtils.context.player;
    }

    @Test
    public void laserBeamCrossingTheThiefSendsAGuard() {
        loadLevel(1, 5); // laser at (400,10) sweeping 60..120 degrees, no guards
        // Assumes the first sensor of this level is the Laser and switches it on directly.
        Laser laser = (Laser) GameUtils.context.sensors.get(0);
        laser.on = true;
        thief().position = new Coordinates(700, 400);
        laser.tick();
        assertEquals(0, GameUtils.context.guards.size());
        Coordinates end = laser.endCoordinates;
        // The midpoint of the beam's start and end lies on the beam; integer division truncates
        // each coordinate.
        thief().position = new Coordinates((laser.position.x + end.x) / 2, (laser.position.y + end.y) / 2);
        laser.tick();
        // Starting from no guards, one crossing adds exactly NUMBER_NEW_GUARDS_ALERT.
        assertEquals(Difficulty.NUMBER_NEW_GUARDS_ALERT, GameUtils.context.guards.size());
    }

    @Test
    public void slowStepsThroughASpeedTriggerSendAGuard() {
        loadLevel(1, 3); // trigger stripe at x 600..619, one standing guard
        Guard guard = GameUtils.context.guards.get(0);
        thief().position = new Coordinates(610, 240);
        // The same point in the stripe raises the alarm only at speed 1, not at PLAYER_MAX_SPEED.
        thief().setSpeed(Difficulty.PLAYER_MAX_SPEED);
        thief().tick();
        assertTrue(guard.seekTarget == null);
        thief().setSpeed((short) 1);
        thief().tick();
        assertTrue(guard.seekTarget != null);
    }

    /** Walks the thief from a to b at the speed, tick by tick, and returns the rings it left. */
    int ringsWalking(Coordinates a, Coordinates b, int speed) {
        Thief thief = thief();
        // The thief is reused between calls, so its movement is cleared first; the ring count is
        // the largest size of sounds over 12 ticks.
        thief.clearMovement(true);
        thief.position = a.copy();
        Vector<Coordinates> route = new Vector<Coordinates>();
        route.add(a);
        route.add(b);
        thief.waypoints = route;
        thief.setNewRoute();
        thief.setSpeed((short) speed);
        thief.active = true;
        int rings = 0;
        for (int i = 0; i < 12; i++) {
            thief.tick();
            rings = Math.max(rings, thief.sounds.size());
        }
        return rings;
    }

    @Test
    public void stepsOnNoisyFloorEmitRingsThatGuardsHear() {
        loadLevel(1, 3); // noisy floor at 100..250 x 330..471, guard standing at (150,430)
        // x 300 lies outside the floor's 100..250, so this walk leaves no rings; the second walk
        // crosses the floor.
        assertEquals(0, ringsWalking(new Coordinates(300, 200), new Coordinates(300, 300), 3));
        assertTrue(ringsWalking(new Coordinates(120, 350), new Coordinates(240, 352), 3) > 0);
        Guard guard = GameUtils.context.guards.get(0);
        // Up to ten more ticks of both let the guard hear the rings.
        for (int i = 0; i < 10 && !guard.isAlert(); i++) {
            thief().tick();
            guard.tick();
        }
        assertTrue(guard.isAlert());
    }

    @Test
    public void alarmedGuardChasesRoundAWallWithARouteSearch() throws InterruptedException {
        loadLevel(1, 6); // wall at x 400..419 with a gap at y 200..280
        thief().position = new Coordinates(500, 100);
        GameUtils.sendAGuard();
        Guard guard = GameUtils.context.guards.get(0);
        boolean throughTheGap = false;
        // Stops once the guard is within 60 of the thief, or after 3000 ticks. Any tick with x in
        // 400..419 puts the guard in the wall's column, which only the gap allows.
        for (int i = 0; i < 3000 && GameUtils.directDistance(guard.position, thief().position) > 60; i++) {
            guard.tick();
            throughTheGap |= guard.position.x >= 400 && guard.position.x < 420;
            Thread.sleep(2);
        }
        assertTrue(throughTheGap);
        assertTrue(GameUtils.directDistance(guard.position, thief().position) <= 60);
    }

    @Test
    public void aGuardThatSeesAnAlertGuardTakesAQuarterOfItsAlertTime() {
        loadLevel(2, 2); // two guards
        Guard quiet = GameUtils.context.guards.get(0), alert = GameUtils.context.guards.get(1);
        thief().position = new Coordinates(100, 400);
        // The alert guard stands 60 to the right on the same row, where the quiet one is expected
        // to see it.
        alert.position.x = (short) (quiet.position.x + 60);
        alert.position.y = quiet.position.y;
        alert.setAlert(true, false, (short) 80);
        quiet.tick();
        assertTrue(quiet.isAlert());
        // 80 / 4 - 1 = 19: a quarter of the other guard's 80, one less after the tick.
        assertEquals(80 / 4 - 1, quiet.alertTime);
    }

    @Test
    public void knockedOutGuardNoLongerCatches() {
        loadLevel(1, 7);
        Guard guard = GameUtils.context.guards.get(0);
        // Clearing active stands for a knocked-out guard; two ticks with the thief on its spot
        // must leave it still and calm.
        guard.active = false;
        Coordinates at = guard.position.copy();
        thief().position = guard.position.copy();
        guard.tick();
        guard.tick();
        assertEquals(at, guard.position);
        assertFalse(guard.isAlert());
    }
}
