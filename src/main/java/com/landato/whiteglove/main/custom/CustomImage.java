/*
 * Wraps a platform image behind an untyped data object, with its size, pixel reads and sub-images.
 */
package com.landato.whiteglove.main.custom;

public interface CustomImage {

    public Object getData();
    public void setData(Object data);
    int getHeight();
    int getWidth();
    int getRGB(int x, int y);
    void getRGBRow(int[] rgbData, int rgbRow);
    CustomImage getSubimage(int maskX, int maskY, int width, int height);
}
