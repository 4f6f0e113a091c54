/*
 * Implements the game's drawing interface on an Android Canvas. setGraphics must be called first:
 * it stores the canvas, clips it to the board and applies the anti-alias setting, and every draw
 * call then targets that canvas. Plain shapes use defaultPaint, dashed shapes use stylePaint with
 * a dash chosen by setStyle, lines and round outlines use widePaint, and text uses textPaint;
 * setColor and setFont push values to several paints at once. Images are decoded from the file
 * manager's streams, optionally rescaled to the screen and optionally made translucent.
 */
package com.landato.whiteglove.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A CustomGraphics handler for Android
 */
public class AndroidGraphics implements CustomGraphics {

    /**
     * Dash used when no Style is given: dashes 0.7 of a thief step long, separated by gaps of a
     * full step, starting at phase 0.
     */
    static DashPathEffect defaultDashPath = new DashPathEffect(new float[]{(float) (GameUtils.THIEF_STEP_DISTANCE * .7), GameUtils.THIEF_STEP_DISTANCE}, 0);
    /**
     * Dash effects cached by Style id and filled lazily in setStyle, so each id builds its effect
     * once.
     */
    TreeMap<Integer, DashPathEffect> styles;
    Paint defaultPaint;
    Paint stylePaint;
    /**
     * The wide, text and alpha paints are static, so colour, font and anti-alias changes made
     * through any instance apply to every instance.
     */
    static Paint widePaint = new Paint();
    static Paint textPaint = new Paint();
    final static Paint alphaPaint = new Paint();
    Canvas c;
    final static BitmapFactory.Options LOW_CONFIG = new BitmapFactory.Options();
    final static BitmapFactory.Options HI_CONFIG = new BitmapFactory.Options();
    /**
     * Scratch objects reused by every call; getTextRect hands out the same Rectangle each time, so
     * its contents change on the next call.
     */
    RectF rectF = new RectF();
    Path perimeter = new Path();
    Rect bounds = new Rect();
    Rectangle result = new Rectangle();

    public AndroidGraphics() {
        defaultPaint = new Paint();
        stylePaint = new Paint();
        styles = new TreeMap<Integer, DashPathEffect>();
    }

    static {
        // Both decode options are set once per class load; decodeImage decodes with HI_CONFIG,
        // which keeps an alpha channel.
        LOW_CONFIG.inPreferredConfig = Bitmap.Config.RGB_565;
        HI_CONFIG.inPreferredConfig = Bitmap.Config.ARGB_8888;
        widePaint.setStrokeWidth(3);
        widePaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(2);
        textPaint.setStyle(Paint.Style.FILL);
    }

    public void setAntiAlias(boolean set) {
        defaultPaint.setAntiAlias(set);
        stylePaint.setAntiAlias(set);
        widePaint.setAntiAlias(set);
        textPaint.setAntiAlias(set);
    }


    public void setGraphics(Object g) {
        this.c = (Canvas) g;
        // Restricts later drawing to the board area starting at the origin, whatever the surface
        // size.
        c.clipRect(0, 0, GameUtils.BOARD_WIDTH, GameUtils.BOARD_HEIGHT);
        setAntiAlias(Quality.ANTIALIAS);
    }

    public void drawImage(CustomImage image, int x, int y) {
        drawImage(image, x, y, false);
    }

    public void drawImage(CustomImage image, int x, int y, boolean alpha) {
        // alphaPaint is used only when high quality is on; otherwise the bitmap is drawn with a
        // null paint.
        if (alpha && Quality.highQuality) {
            c.drawBitmap((Bitmap) image.getData(), x, y, alphaPaint);
        } else {
            c.drawBitmap((Bitmap) image.getData(), x, y, null);
        }
    }

    public void drawRect(int x, int y, int w, int h) {
        defaultPaint.setStyle(Paint.Style.STROKE);
        c.drawRect(createRectF(x, y, w, h), defaultPaint);
    }

    private RectF createRectF(int x, int y, int w, int h) {
        // Converts width and height to right and bottom edges: x 10, y 20, w 30, h 40 gives left
        // 10, top 20, right 40, bottom 60. The single rectF is overwritten on every call.
        rectF.set(x, y, x + w, y + h);
        return rectF;
    }

    public void drawOval(int x, int y, int w, int h) {
        defaultPaint.setStyle(Paint.Style.STROKE);
        c.drawOval(createRectF(x, y, w, h), defaultPaint);
    }

    public void drawOval(Style style, int x, int y, int w, int h) {
        stylePaint.setStyle(Paint.Style.STROKE);

        setStyle(style);

        c.drawOval(createRectF(x, y, w, h), stylePaint);
    }

    public void fillOval(int x, int y, int w, int h) {
        defaultPaint.setStyle(Paint.Style.FILL);
        c.drawOval(createRectF(x, y, w, h), defaultPaint);
    }

    public void setColor(int color) {
        defaultPaint.setColor(color);
        stylePaint.setColor(color);
        widePaint.setColor(color);
        textPaint.setColor(color);
    }

    public void setFont(float size) {
        defaultPaint.setTextSize(size);
        widePaint.setTextSize(size);
        textPaint.setTextSize(size);
    }

    /**
     * Opens the stream, decodes and optionally rescales the bitmap, closes the stream, then
     * optionally lowers alpha. The file manager must return a stream for src, because the close
     * step dereferences it.
     */
    public CustomImage decodeImage(String src, boolean keepRatio, boolean external, boolean specialAlpha) {
        AndroidImage custom = new AndroidImage();
        InputStream in = GameUtils.fileManager.getImage(src, external);
        if (GameUtils.isScaled) {
            Bitmap original = BitmapFactory.decodeStream(in, null, HI_CONFIG);
            int scaledWidth = GameUtils.scaleX(original.getWidth());
            int scaledHeight = GameUtils.scaleY(original.getHeight());
            if (keepRatio) {
                // Keeping the ratio derives the height from the scaled width: a 200x100 image
                // scaled to width 300 gets ratio 0.5 and height 150, whatever scaleY would give.
                float ratio = (float) original.getHeight() / (float) original.getWidth();
                scaledHeight = (int) ((float) scaledWidth * ratio);
            }
            // Mask images go through scaleBitmap, nearest-neighbour sampling that copies source
            // pixels without blending; all others use filtered scaling, which smooths edges.
            if (src.contains("Mask")) { // these images should be pixel by pixel scaled
                custom.image = scaleBitmap(original, scaledWidth, scaledHeight);
            } else {
                custom.image = Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true);
            }
        } else {
            custom.image = BitmapFactory.decodeStream(in, null, HI_CONFIG);
        }
        try {
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (specialAlpha) { // make every pixel partly transparent
            // Copies to a mutable ARGB_8888 bitmap so setPixels is allowed and alpha can be
            // stored.
            custom.image = custom.image.copy(Bitmap.Config.ARGB_8888, true);
            int[] row = new int[custom.image.getWidth()];
            for (int y = 0; y < custom.image.getHeight(); y++) {
                // Works one row at a time so that only a single width-sized buffer is needed.
                custom.image.getPixels(row, 0, row.length, 0, y, row.length, 1);
                for (int x = 0; x < row.length; x++) {
                    // Masks only the alpha byte with 0xAA: a fully opaque alpha of 0xFF becomes
                    // 0xAA, while the colour channels keep their values.
                    row[x] &= 0xAAFFFFFF;
                }
                custom.image.setPixels(row, 0, row.length, 0, y, row.length, 1);
            }
        }
        System.gc();
        return custom;
    }

    /**
     * Nearest-neighbour scaling: each destination pixel takes the source pixel at its coordinates
     * times the size ratio, truncated. Shrinking from 100 to 50 wide gives xRatio 2, so
     * destination x 3 reads source x 6; truncation keeps every index below the source size.
     */
    public Bitmap scaleBitmap(Bitmap orig, int width, int height) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int pix;
        float xRatio = ((float) orig.getWidth()) / (float) width;
        float yRatio = ((float) orig.getHeight()) / (float) height;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                pix = orig.getPixel((int) (x * xRatio), (int) (y * yRatio));
                dest.setPixel(x, y, pix);
            }
        }
        return dest;
    }

    public CustomImage decodeImage(String src, boolean keepRatio) {
        return decodeImage(src, keepRatio, false, false);
    }

    public CustomImage decodeImage(String src, boolean keepRatio, boolean external) {
        return decodeImage(src, keepRatio, external, false);
    }

    private void setPerimeter(Polygon shape) {
        // Rebuilds the shared perimeter path from a clone of the polygon's points: move to the
        // first, then straight lines to the rest. The path is left open, and fill drawing closes
        // it implicitly. A polygon without points makes firstElement throw.
        Vector<Coordinates> copy = (Vector<Coordinates>)shape.points.clone();
        perimeter.rewind();
        Coordinates start = copy.firstElement();
        perimeter.moveTo(start.x, start.y);
        Coordinates coords;
        int ind=1;
        while (ind < copy.size()) {
            coords = copy.get(ind);
            perimeter.lineTo(coords.x, coords.y);
            ind++;
        }
    }

    public void fillPolygon(Polygon shape) {
        defaultPaint.setStyle(Paint.Style.FILL);
        setPerimeter(shape);
        c.drawPath(perimeter, defaultPaint);
    }

    public int createColor(int r, int g, int b) {
        return Color.rgb(r, g, b);
    }

    public int createColor(int r, int g, int b, int a) {
        return Color.argb(a, r, g, b);
    }

    public void drawString(String string, int x, int y) {
        c.drawText(string, x, y, textPaint);
    }

    public void drawLine(int x, int y, int x0, int y0) {
        c.drawLine(x, y, x0, y0, widePaint);
    }

    /**
     * Measured with defaultPaint, whose size comes from setFont; only the width and height of the
     * text bounds are kept, placed at 0,0.
     */
    public Rectangle getTextRect(String text) {
        defaultPaint.getTextBounds(text, 0, text.length(), bounds);
        result.set(0, 0, bounds.width(), bounds.height());
        return result;
    }

    public void fillRoundRect(int x, int y, int width, int height, int margin) {
        defaultPaint.setStyle(Paint.Style.FILL);
        // Corner radius is half the margin using integer division, so margin 5 gives radius 2.
        c.drawRoundRect(createRectF(x, y, width, height), margin / 2, margin / 2, defaultPaint);
    }

    public void drawRoundRect(int x, int y, int width, int height, int margin) {
        // The outline uses widePaint, with stroke width 3, not defaultPaint.
        c.drawRoundRect(createRectF(x, y, width, height), margin / 2, margin / 2, widePaint);
    }

    public void drawRect(Style style, short x, short y, short width, short height) {
        stylePaint.setStyle(Paint.Style.STROKE);
        setStyle(style);
        c.drawRect(createRectF(x, y, width, height), stylePaint);
    }

    public void fillRect(int x, int y, int width, int height) {
        defaultPaint.setStyle(Paint.Style.FILL);
        c.drawRect(createRectF(x, y, width, height), defaultPaint);
    }

    public void drawLine(Style style, short x, short y, short x0, short y0) {
        setStyle(style);
        c.drawLine(x, y, x0, y0, stylePaint);
    }

    public int getBlueComponent(int rgb) {
        return Color.blue(rgb);
    }

    /**
     * Null selects the default dash with a stroke width scaled from 6. Otherwise the effect is
     * looked up by style id: the first Style seen with an id fixes the dash pattern for that id,
     * while its width is applied every time.
     */
    private void setStyle(Style style) {
        if (style == null) {
            stylePaint.setPathEffect(defaultDashPath);
            stylePaint.setStrokeWidth(GameUtils.scaleY(6));
        } else {
            DashPathEffect dashPath = styles.get(style.id());
            if (dashPath == null) {
                dashPath = new DashPathEffect(new float[]{style.on, style.off}, style.offset);
                styles.put(style.id(), dashPath);
            }
            stylePaint.setPathEffect(dashPath);
            stylePaint.setStrokeWidth(style.width);
        }
    }

    public void setClip(Polygon circle) {
        // Fills the whole current clip with black first, then narrows the clip to the polygon so
        // later drawing lands only inside it.
        c.drawColor(Color.BLACK);
        setPerimeter(circle);
        c.clipPath(perimeter);
    }

    public void addClipRect(Rectangle rect) {
        if (rect != null) {
            bounds.set(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
            // UNION enlarges the current clip by the rectangle instead of intersecting it; a null
            // rectangle leaves the clip unchanged.
            c.clipRect(bounds, Region.Op.UNION);
        }
    }

    public CustomImage emptyImage(short width, short height) {
        CustomImage empty = new AndroidImage();
        // The backing bitmap is board-sized and RGB_565, so it carries no alpha channel.
        empty.setData(Bitmap.createBitmap(GameUtils.BOARD_WIDTH, GameUtils.BOARD_HEIGHT, Bitmap.Config.RGB_565));
        return empty;
    }

    public void drawToBitmap(CustomImage image) {
        // Redirects the current canvas to draw into the image's bitmap; setGraphics must already
        // have provided a canvas.
        c.setBitmap((Bitmap) image.getData());
    }
}
