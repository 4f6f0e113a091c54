/*
 * Represents one moving punch or kick icon in the fight mini-game: the constructor picks its
 * shared image and direction, tick slides it toward a fixed x limit, and clicked tests a point
 * against its bounds.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class Hit extends TickingItem {
    
    public static final short WIDTH = 50;
    public static final short HEIGHT = 50;
    public static CustomImage punchImage = GameUtils.customGraphics.decodeImage( "minigames/punch.png", true );
    public static CustomImage kickImage = GameUtils.customGraphics.decodeImage( "minigames/kick.png", true );
    
    /**
     * left true means the hit moves toward smaller x; punch only selects which image is drawn.
     */
    public boolean left = true, punch = true;
    public CustomImage hitImage;
    public short limit;
    
    public Hit( Coordinates position, boolean left, boolean punch, short limit ) {
        super( ( short ) -1, position, 0.0f, WIDTH, HEIGHT, ( short ) 0 );
        if( punch ) {
            this.hitImage = punchImage;
        }
        else {
            this.hitImage = kickImage;
        }
        this.left = left;
        this.punch = punch;
        this.limit = limit;
    }
    
    @Override public void draw( CustomGraphics g ) {
        g.drawImage( hitImage, position.x, position.y );
    }
    
    public boolean clicked( int x, int y ) {
        return getRectangle().contains( x, y );
    }
    
    /**
     * Nothing to do here, as the image is fixed in the constructor.
     */
    @Override public void setImage() {
    }
    
    @Override
    public boolean tick() {
        if( active ) {
            if( left ) {
                position.x -= Difficulty.HIT_GAME_SPEED;
                // The hit stays active until x passes the limit strictly; once inactive it stops
                // moving and tick keeps returning false.
                if( position.x < limit ) {
                    active = false;
                }
            }
            else {
                position.x += Difficulty.HIT_GAME_SPEED;
                if( position.x > limit ) {
                    active = false;
                }
            }
        }
        return active;
    }
}
