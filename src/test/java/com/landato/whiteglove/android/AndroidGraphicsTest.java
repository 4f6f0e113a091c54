/*
 * Checks on a blank 800x480 bitmap that drawRect reads its last two arguments as width and height:
 * the blue outline must reach x 340 = 300 + 40. Nothing may appear at (40,30) or (200,150), a
 * corner and an inner point of the box that a corner-to-corner reading would give.
 */
package com.landato.whiteglove.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.landato.whiteglove.main.GameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidGraphicsTest {

    @Test
    public void drawRectTakesWidthAndHeight() {
        GameUtils.setScale(800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        AndroidGraphics g = new AndroidGraphics();
        g.setGraphics(new Canvas(bitmap));
        g.setColor(Color.BLUE);
        g.drawRect(300, 200, 40, 30);
        assertTrue(Color.alpha(bitmap.getPixel(300, 215)) > 0);
        assertTrue(Color.alpha(bitmap.getPixel(340, 215)) > 0);
        // An untouched pixel of a new ARGB_8888 bitmap reads 0.
        assertEquals(0, bitmap.getPixel(200, 150));
        assertEquals(0, bitmap.getPixel(40, 30));
    }
}
