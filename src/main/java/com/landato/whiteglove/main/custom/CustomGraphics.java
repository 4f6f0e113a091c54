/*
 * Lets game code draw shapes, text and images without tying it to one platform's graphics library.
 * An implementation is handed the platform's native graphics object through setGraphics, and the
 * color, clip, font and draw calls here act on it. The interface also decodes named image files
 * into CustomImage values, creates empty images and builds colors as ints from their components.
 */
package com.landato.whiteglove.main.custom;

import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.basic.Style;
import com.landato.whiteglove.main.GameUtils;

public interface CustomGraphics {
    /**
     * Interface fields are implicitly static and final, so these three sizes are computed once,
     * through GameUtils.scaleGeneral, when the interface is first initialized, and are floats to
     * match setFont.
     */
    float BIG_FONT = GameUtils.scaleGeneral(34);
    float MID_FONT = GameUtils.scaleGeneral(28);
    float SMALL_FONT = GameUtils.scaleGeneral(22);
    
    void setGraphics(Object gr);
    void setColor(int color);
    
    void addClipRect(Rectangle rect);
    void setClip(Polygon polygon);
    void setFont(float size);
    void drawString(String text, int x, int y);
    /**
     * The Style overloads of the line and rect calls take short coordinates, while the plain
     * overloads take int.
     */
    void drawLine(Style cornersStyle, short x1, short y1, short x2, short y2);
    void drawLine(int x1, int y1, int x2, int y2);
    void drawOval(Style cornerStyle, int x, int y, int width, int height);
    void drawOval(int x, int y, int width, int height);
    void drawRect(Style cornerStyle, short x, short y, short width, short height);

    void drawRect(int x, int y, int width, int height);
    void drawRoundRect(int x, int y, int width, int height, int arcWidth);
    
    void fillPolygon(Polygon polygon);
    void fillOval(int x, int y, int width, int height);
    void fillRect(int x, int y, int width, int height);
    void fillRoundRect(int x, int y, int width, int height, int arcWidth);
    void drawImage(CustomImage image, int x, int y);
    
    void drawImage(CustomImage image, int x, int y, boolean greyscale);
    
    /**
     * The three decodeImage overloads differ only in how many of the notify and compatible flags
     * the caller passes.
     */
    CustomImage decodeImage(String name, boolean classic, boolean notify, boolean compatible);
    
    CustomImage decodeImage(String name, boolean classic, boolean notify);
    
    CustomImage decodeImage(String name, boolean classic);
    
    CustomImage emptyImage(short width, short height);
    void drawToBitmap(CustomImage toImg);
    int getBlueComponent(int rgb);
    int createColor(int r, int g, int b);
    int createColor(int r, int g, int b, int a);
    
    Rectangle getTextRect(String text);
}
