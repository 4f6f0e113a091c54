/*
 * Wraps an Android Bitmap as the game's image type, passing pixel reads, size queries and cropping
 * to the wrapped bitmap, which must be set before any of them is used.
 */
package com.landato.whiteglove.android;

import android.graphics.Bitmap;

import com.landato.whiteglove.main.custom.CustomImage;

/**
 * @see CustomImage
 */
public class AndroidImage implements CustomImage {

    Bitmap image;

    public int getRGB(int x, int y) {

        return image.getPixel(x, y);
    }

    public Object getData() {
        return image;
    }

    public void setData(Object image) {
        this.image = (Bitmap)image;
    }

    public CustomImage getSubimage(int x, int y, int w, int h) {
        AndroidImage custom = new AndroidImage();
        custom.image =  Bitmap.createBitmap(image, x, y, w, h);
        return custom;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public void getRGBRow(int[] row, int y) {
        // Reads row.length pixels of row y starting at column 0, so the array must not be wider
        // than the image.
        image.getPixels(row, 0, row.length, 0, y, row.length, 1);
    }
}
