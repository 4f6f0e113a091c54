/*
 * Runs a timing mini-game where punch and kick icons slide along four lanes and the player clicks
 * them inside coloured edge zones. tick moves each Hit, charges the meter for incoming hits that
 * get past, and may spawn a new one; clicked scores or penalises a click. The meter, shared by
 * both, decides the end: reaching METER_MAX wins, falling to zero loses, and both outcomes report
 * true through gameFinished.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Vector;

public class FightGame implements MiniGame {

    public static final int ATTACK_COLOR = GameUtils.customGraphics.createColor( 200, 0, 0 );
    public static final int DEFENSE_COLOR = GameUtils.customGraphics.createColor( 0, 200, 0 );
    public static final short EDGE_WIDTH = 80;
    public static final short LEFT_LIMIT = PAD_X;
    public static final short RIGHT_LIMIT = PAD_WIDTH;
    public static final short LANE_DISTANCE = 80;
    /**
     * Lanes are 80 pixels apart, starting at four times PAD_Y; incoming hits use A (punch) and C
     * (kick), outgoing ones use B and D.
     */
    public static final short LANE_A = ( short ) ( PAD_Y * 4 );
    public static final short LANE_B = ( short ) ( LANE_A + LANE_DISTANCE );
    public static final short LANE_C = ( short ) ( LANE_B + LANE_DISTANCE );
    public static final short LANE_D = ( short ) ( LANE_C + LANE_DISTANCE );
    final Coordinates INCOMING_PUNCH = new Coordinates( RIGHT_LIMIT, LANE_A );
    final Coordinates INCOMING_KICK = new Coordinates( RIGHT_LIMIT, LANE_C );
    final Coordinates OUTGOING_PUNCH = new Coordinates( LEFT_LIMIT, LANE_B );
    final Coordinates OUTGOING_KICK = new Coordinates( LEFT_LIMIT, LANE_D );
	public boolean active;
    /**
     * init resets this to half of METER_MAX, which is PAD_WIDTH, so each round starts halfway to a
     * win.
     */
    public short meter = 100;
    private boolean success;
    private short METER_MAX = PAD_WIDTH;

    final Vector<Hit> hits = new Vector<Hit>( );
    boolean displaying;
    private GamePanelHelper gamePanel;
    CustomImage fightImage = GameUtils.customGraphics.decodeImage("minigames/circuit.jpg", false, false, true);
        
	@Override
	public void init( GamePanelHelper panel ) {
		this.gamePanel=panel;
		meter = (short)( METER_MAX / 2 );
        success = false;
        displaying = true;
        active = true;
        hits.clear();
	}

	@Override
	public void draw(CustomGraphics g) {
        g.drawImage(fightImage, PAD_X, PAD_X);
        synchronized( hits ) {
            for( int ind = 0; ind < hits.size(); ind++ ) {
                Hit h = hits.get( ind );
                h.draw( g );
            }
        }
        // The bar is red below 50 and green from 50 up, and its width in pixels is the meter value
        // itself.
        if( meter < 50 ) {
            g.setColor( ATTACK_COLOR );
        }
        else {
            g.setColor( DEFENSE_COLOR );
        }
        
        g.fillRect( PAD_X, PAD_Y, meter, 15 );

        // These zones cover the same x ranges that clicked tests: PAD_X*2 to PAD_X*2+EDGE_WIDTH on
        // the left, and PAD_WIDTH-EDGE_WIDTH to PAD_WIDTH on the right.
        g.setColor( ATTACK_COLOR );
        g.fillRect( PAD_X * 2, PAD_Y, EDGE_WIDTH, PAD_HEIGHT );
        g.setColor( DEFENSE_COLOR );
        g.fillRect( PAD_WIDTH - EDGE_WIDTH, PAD_Y, EDGE_WIDTH, PAD_HEIGHT );

	}

	@Override
	public boolean tick() {
        Vector<Hit> toRemove = new Vector<Hit>( );
        int ind;
        for( ind = 0; ind < hits.size(); ind++ ) {
            Hit h = hits.get( ind );
            // Hit.tick returns false once a hit passes its limit; only an escaped incoming hit
            // costs meter, while an outgoing one just vanishes.
            if( ! h.tick() ) {
                if( h.left ) {
                    GameUtils.sound.pain();
                    meter -= Difficulty.HIT_GAME_METER_DEC;
                }
                toRemove.add( h );
            }
        }
        // Removing after the scan keeps the index loop above from skipping entries.
        synchronized( hits ) {
            for( ind = 0; ind < toRemove.size(); ind++ ) {
                Hit h = toRemove.get( ind );            
                hits.remove( h );
            }
        }
        // A loss sets success false yet still passes true to gameFinished, as a win does; false is
        // sent only when the game is abandoned.
        if( meter <= 0 ) {
            success = false;
            active = false;
            gamePanel.gameFinished( true );
        }
        
        if( hits.size() < Difficulty.HIT_GAME_METER_INC_MAX_HITS ) {
            // Only values 0 to 3 of the 80 possible ones spawn a hit, so each tick with room has a
            // 1 in 20 chance of a new hit, split evenly over the four kinds.
            int type = GameUtils.rnd.nextInt( 4 * 20 );
            Hit hit = null;
            switch( type ) {
                case 0:
                    hit = new Hit( INCOMING_PUNCH.copy(), true, true, LEFT_LIMIT );
                    break;
                case 1:
                    hit = new Hit( INCOMING_KICK.copy(), true, false, LEFT_LIMIT );
                    break;
                case 2:
                    hit = new Hit( OUTGOING_PUNCH.copy(), false, true, RIGHT_LIMIT );
                    break;
                case 3:
                    hit = new Hit( OUTGOING_KICK.copy(), false, false, RIGHT_LIMIT );
                    break;
            }
            synchronized( hits ) {
                if( hit != null ) {
                    hits.add( hit );
                }
            }
        }
		return true;
	}

	@Override public void clicked( int x, int y ) {
		// A click outside the pad abandons the game, except on HARD, where it is handled like
		// any other click.
		if( !PAD_RECT.contains( x, y ) && Difficulty.level!=Difficulty.HARD ) {
			active=false;
			gamePanel.gameFinished( false );
			return;
		}
        
        Vector<Hit> toRemove = new Vector<Hit>( );
        int ind = 0;
        // Only the first hit under the cursor counts; the loop stops there whether or not that hit
        // is in its zone.
        while( ind < hits.size() ) {
            Hit h = hits.get( ind );
            if( h.clicked( x, y ) ) {
                boolean inArea;
                if( h.left ) {
                    inArea = h.position.x < ( PAD_X * 2 + EDGE_WIDTH ) && h.position.x > PAD_X * 2;
                }
                else {
                    inArea = h.position.x > ( PAD_WIDTH - EDGE_WIDTH ) && h.position.x < PAD_WIDTH;
                }
                
                // A caught incoming hit is just removed; a caught outgoing hit also raises the
                // meter.
                if( inArea ) {
                    toRemove.add( h );
                    // attack
                    if( ! h.left ) {
                        GameUtils.sound.punch();
                        meter += Difficulty.HIT_GAME_METER_INC;
                    }
                }
                break;
            }
            ind++;
        }
        // A click that removes nothing, whether it misses every hit or catches one outside its
        // zone, costs HIT_GAME_METER_DEC.
        if( toRemove.size() == 0 ) {
            GameUtils.sound.pain();
            meter -= Difficulty.HIT_GAME_METER_DEC;
        }
        synchronized( hits ) {
            for( ind = 0; ind < toRemove.size(); ind++ ) {
                Hit h = toRemove.get( ind );            
                hits.remove( h );
            }
        }
        // The win is checked only here, since clicking outgoing hits is the only way the meter
        // rises.
        if( meter >= METER_MAX ) {
            success = true;
            active = false;
            gamePanel.gameFinished( true );
        }
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}
}
