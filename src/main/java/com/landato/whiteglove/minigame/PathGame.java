/*
 * Runs a circuit-tracing mini-game: a spark falls down one of five wires, jumping across the links
 * between neighbouring wires, and the player must click the wire where it will end. init builds
 * the wires and links, picks a random start wire, and precomputes correctWire by replaying the
 * jump rule. tick then animates the spark, and a single click decides success.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

import java.util.Vector;

public class PathGame implements MiniGame {
    
    private static final short SPARK_Y_INC_JUMP = 5;
    
	GamePanelHelper panel;
    public Vector<Wire> wires = new Vector<Wire>( );
    Wire currentWire, correctWire;
    Spark spark;
    boolean active, success;
    public static final short WIRE_LENGTH = GameUtils.scaleGeneral( 280 );
    public static final short WIRE_SEPARATION = GameUtils.scaleGeneral( 100 );
    public static final short WIRE_Y = ( short ) ( PAD_Y + GameUtils.scaleGeneral( 18 ) );
    private CustomImage circuitImage = GameUtils.customGraphics.decodeImage("minigames/circuit2.jpg", false, false, true);
    
    @Override
    public void init( GamePanelHelper panel ) {
		this.panel = panel;
    	wires.clear();
    	// Wires sit WIRE_SEPARATION apart, starting one separation right of PAD_X, and all begin
    	// at WIRE_Y.
    	for( int i = 0; i < 5; i++ ) {
            wires.add( new Wire( ( short ) ( PAD_X + WIRE_SEPARATION * ( i  + 1 ) ), WIRE_Y ) );
        }
    	// Each wire is linked to its neighbours: the end wires have one neighbour and the inner
    	// wires two, with even and odd inner wires linking in opposite order.
    	wires.get( 0 ).makeLinks( wires.get( 1 ), Difficulty.PATH_GAME_LINKS );
    	wires.get( wires.size() - 1 ).makeLinks( wires.get( wires.size() - 2 ), Difficulty.PATH_GAME_LINKS );
        for( int i = 1; i < wires.size() - 1; i++ ) {
            if( i % 2 == 0 ) {
            	wires.get( i ).makeLinks( wires.get( i - 1 ), Difficulty.PATH_GAME_LINKS );
            	wires.get( i ).makeLinks( wires.get( i + 1 ), Difficulty.PATH_GAME_LINKS );
            }
            else {
            	wires.get( i ).makeLinks( wires.get( i + 1 ), Difficulty.PATH_GAME_LINKS );
            	wires.get( i ).makeLinks( wires.get( i - 1 ), Difficulty.PATH_GAME_LINKS );
            }
        }
        
        currentWire = wires.get( GameUtils.rnd.nextInt( wires.size() ) );
        
        correctWire = getDestinationWire( currentWire );
        spark = new Spark( ( short ) -1, new Coordinates( currentWire.placing.x - 10, currentWire.placing.y ), ( short ) 30 );
        success = false;
        active = true;

    }
    
    @Override
    public void draw( CustomGraphics g ) {
        g.drawImage(circuitImage, PAD_X, PAD_Y);
        for( int ind = 0; ind < wires.size(); ind++ ) {
            Wire w = wires.get( ind );
			w.drawWire( g );
        }
        for( int ind = 0; ind < wires.size(); ind++ ) {
            Wire w = wires.get( ind );
			w.drawLinks( g );
        }
        spark.draw( g );
    }

    @Override
    public boolean tick() {
        // adjust speed
        for( short inc = Difficulty.PATH_GAME_SPEED; inc > 0; inc-- ) {
            spark.position.y ++;
            Wire newWire = currentWire.checkJump( spark.position.y );
            if( newWire != null ) {
                currentWire = newWire;
                spark.position.x = newWire.placing.x;
                // After a jump the spark skips SPARK_Y_INC_JUMP pixels, the same skip
                // getDestinationWire applies.
                spark.position.y += SPARK_Y_INC_JUMP;
            }
        }
        
        // Each tick alternates between a random shift of -5 to 4 pixels and snapping back to ten
        // pixels left of the current wire, which makes the spark flicker.
        if( spark.position.x == ( currentWire.placing.x - 10 ) ) {
            spark.position.x += ( GameUtils.rnd.nextInt( 10 ) - 5 );
        }
        else {
            spark.position.x = ( short ) ( currentWire.placing.x - 10 );
        }
        
        // Reaching the bottom ends the game unanswered, with success left false.
        if( spark.position.y >= WIRE_LENGTH + WIRE_Y - Wire.TRIANGLE_UP ) {
            active = false;
            panel.gameFinished( true );
        }
        return true;
    }

    @Override
    public void clicked( int x, int y ) {
        if( !PAD_RECT.contains( x, y ) && Difficulty.level!=Difficulty.HARD ) {
			active=false;
			panel.gameFinished( false );
        }
        else {
			// A single click is the only guess: success is whether it lands on the precomputed
			// wire.
			active=false;
			success = correctWire.clicked( ( short ) x, ( short ) y );
			panel.gameFinished( true );        	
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

    /**
     * Walks y from the start wire's top over WIRE_LENGTH, switching wires wherever checkJump
     * returns one; the added skip plus the loop's i++ puts the next tested y six past the jump, as
     * in tick.
     */
    private Wire getDestinationWire( Wire startWire ) {
        Wire finalWire = startWire;
        for( short i = startWire.placing.y; i < WIRE_LENGTH + startWire.placing.y; i++ ) {
            Wire newWire = finalWire.checkJump( i );
            if( newWire != null ) {
                finalWire = newWire;
                i += SPARK_Y_INC_JUMP;
            }
        }
        return finalWire;
    }
}
