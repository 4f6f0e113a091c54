/*
 * Draws an animated spark: the constructor slices a three-frame sprite sheet, chosen by size, into
 * square frames, and each draw picks a frame different from the last. It also offers a random
 * translucent colour from five variations, and a helper that fills a polygon with a jittered
 * eight-point outline around the centre.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Vector;

public class Spark extends Item {
	public static final int WHITE_COLOR = GameUtils.customGraphics.createColor( 250, 250, 250, 100 );
	public boolean flip;
	Vector<Integer> variations = new Vector<Integer>( );
	CustomImage[] sparks = new CustomImage[3];
	int sparkIndex = 0;
	int spikeLength = 50;

	public Spark( short id, Coordinates position, short size ) {
		super( id, position, 0f, size, size, ( short )0 );
        CustomImage sheet;
        // Sizes above 50 use the big sheet, so PathGame's size of 30 takes the small one.
        if( size > 50 ) {
            sheet = GameUtils.customGraphics.decodeImage( "minigames/bigSparks.png", true );
        }
        else {
            sheet = GameUtils.customGraphics.decodeImage( "minigames/smallSparks.png", true );
        }
        // Frames are squares as wide as the sheet is tall, laid side by side, so frame i starts at
        // x = i * height.
        int imageDimension = sheet.getHeight();
        for( int i = 0; i < sparks.length; i++ ) {
            sparks[i] = sheet.getSubimage( i * imageDimension, 0, imageDimension, imageDimension );
        }
        spikeLength = size/2;

        variations.add( GameUtils.customGraphics.createColor( 100, 100, 250, 30 ) );
		variations.add( GameUtils.customGraphics.createColor( 10, 10, 200, 70 ) );
		variations.add( GameUtils.customGraphics.createColor( 220, 220, 50, 60 ) );
		variations.add( GameUtils.customGraphics.createColor( 250, 250, 250, 40 ) );
		variations.add( GameUtils.customGraphics.createColor( 150, 150, 30, 50 ) );
	}
	
	@Override 
	public void draw( CustomGraphics g ) {
        setImage();
        g.drawImage(sparks[sparkIndex], position.x, position.y);
	}

	@Override
	public void setImage() {
        int tmp = GameUtils.rnd.nextInt( 3 );
        // Rerolls until the value differs from the current frame, so consecutive draws never show
        // the same frame.
        while( tmp == sparkIndex ) {
            tmp = GameUtils.rnd.nextInt(3);
        }
        this.sparkIndex = tmp;
	}
	
	/**
	 * Clears the polygon, then adds eight points at offset size from the centre, going from
	 * right-middle around through the bottom, left and top. Each point is shifted diagonally by
	 * one r; for example, diff 10 gives r from -5 to 4.
	 */
	public void updatePolygon( Polygon polygon, short diff, short size ) {
		polygon.reset();
		Coordinates center = getCenter();
		short r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x + size + r, center.y + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x + size + r, center.y + size + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x + r, center.y + size + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x - size + r, center.y + size + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x - size + r, center.y + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x - size + r, center.y - size + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x + r, center.y - size + r );
		r = ( short )( GameUtils.rnd.nextInt( diff ) - diff / 2 );
		polygon.addPoint( center.x + size + r, center.y - size + r );
	}

	/**
	 * Picks uniformly among the five colours on each call.
	 */
	public int getColor() {
		return variations.get( GameUtils.rnd.nextInt( variations.size() ) );
	}
	
}
