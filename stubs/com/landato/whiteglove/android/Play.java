/*
 * STAND-IN runner for a player: launches the game on the display stand-in and plays a touch
 * script, one command a line: wait MS, tap X Y, down X Y, move X Y, up X Y, back,
 * trackball DX DY, trackball-up, shot NAME. Run: mvn -q test -Dtest=Play -Dplay.script=FILE
 */
package com.landato.whiteglove.android;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Play extends Device {

    @Test
    public void play() throws Exception {
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "wait": waitMs(Long.parseLong(w[1])); break;
                case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "down": touch(MotionEvent.ACTION_DOWN, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "move": touch(MotionEvent.ACTION_MOVE, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "up": touch(MotionEvent.ACTION_UP, Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "back": back(); break;
                case "trackball": trackball(MotionEvent.ACTION_MOVE, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "trackball-up": trackball(MotionEvent.ACTION_UP, 0, 0); break;
                case "shot": shot(w[1]); System.out.println("wrote target/play/" + w[1] + ".png"); break;
                default: break;
            }
        }
    }
}
