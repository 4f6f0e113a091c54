/*
 * Runs a sequence-recall mini-game: init draws a random sequence of indices into four images, tick
 * shows them one at a time while displaying is true, and clicked then records the player's picks
 * from a row of clickable images. When the number of picks equals the sequence length, the two
 * sequences are compared in order and the panel is told the game finished. displaying, index and
 * showCounter are shared by tick and draw to pace the showing phase.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class MemoryGame implements MiniGame {
 
    /**
     * The clickable row sits 100 scaled pixels above PAD_HEIGHT; remembered images are drawn 70
     * scaled pixels below the pad top.
     */
    public static final short CLICK_IMAGES_Y = ( short ) ( MiniGame.PAD_HEIGHT - GameUtils.scaleY( 100 ) );
    public static final short MEMORY_IMAGES_Y = ( short ) ( MiniGame.PAD_Y + GameUtils.scaleY( 70 ) );
    private GamePanelHelper notificationPanel;
    public short[] sequence, userSequence;
    public boolean active = false, displaying = true;
    private boolean success;
    public short index = 0, clickedImages = 0;
    short showCounter;
    public CustomImage images[] = new CustomImage[4];
    private CustomImage safe;
    Rectangle imageArea[];
    
    public MemoryGame() {
        this.images[0] = GameUtils.customGraphics.decodeImage("minigames/hairpin.png", true, false, true);
        this.images[1] = GameUtils.customGraphics.decodeImage("minigames/hand.png", true, false, true);
        this.images[2] = GameUtils.customGraphics.decodeImage("minigames/key.png", true, false, true);
        this.images[3] = GameUtils.customGraphics.decodeImage("minigames/lock.png", true, false, true);

        this.safe = GameUtils.customGraphics.decodeImage("minigames/safe.jpg", false, false, true);
        
        // The first image's size is used for every click rectangle.
        int imageWidth = images[0].getWidth();
        int imageHeight = images[0].getHeight();
        int spacing = getSpacing(images.length);

        this.imageArea = new Rectangle[images.length];
        for( int i = 0; i < this.images.length; i++ ) {
            // user images start from 1.5
           this.imageArea[i] = new Rectangle( (PAD_X*1.5) + spacing*i, CLICK_IMAGES_Y, imageWidth, imageHeight );
        }
    }
    
    @Override
    public void draw(CustomGraphics g) {
        g.drawImage(this.safe, PAD_X, PAD_Y, true);        
        if( this.displaying && this.index < sequence.length ) {
            // Spacing for the shown sequence is getSpacing divided by 1.5 and truncated, and each
            // step is drawn further right by index*spacing.
            int spacing = (int)(getSpacing(sequence.length)/1.5);
            // display memory images in safe (displaying variable is true).
            g.drawImage( images[ sequence[index] ], PAD_X*2 + index*spacing, MEMORY_IMAGES_Y );
        }
        else if( this.clickedImages > 0 ){
            int spacing = getSpacing(this.clickedImages);
            // display the images user clicked so far.
            for( int i = 0; i < this.clickedImages; i++ ) {
                g.drawImage( images[ userSequence[i] ], (int)(PAD_X*1.5 + spacing*i), MEMORY_IMAGES_Y );
            }
        }
        // display user clickable images.
        for( int i = 0; i < this.imageArea.length; i++ ) {
            g.drawImage( this.images[i], imageArea[i].x, imageArea[i].y );
        }
    }

    @Override
    public boolean tick() {
        if( this.displaying ) {
            // Each image stays up for MEM_SHOW_TIME ticks; when the counter reaches zero index
            // advances, and once it equals sequence.length the showing phase ends and clicks are
            // accepted.
            this.showCounter--;
            if( showCounter == 0 ) {
                this.index++;
                if( index == this.sequence.length ) {
                    this.displaying = false;
                }
                showCounter = Difficulty.MEM_SHOW_TIME;
            }
        }
        return true;
    }

    /**
     * Returns roughly PAD_WIDTH divided by the count: with PAD_WIDTH 580, width 50 and 4 images it
     * gives (580-200)/4+50 = 145 using integer division; callers pass a positive count.
     */
    public int getSpacing(int numOfImages) {
        int imageWidth = images[0].getWidth();
        int imageSpace = imageWidth * numOfImages;
        return ( (PAD_WIDTH - imageSpace) /numOfImages ) + imageWidth;
    }
    
    @Override
    public void init( GamePanelHelper panel ) {
        this.notificationPanel = panel;
        sequence = new short[ Difficulty.MEM_GAME_STEPS ];
        for( int i =0; i < sequence.length; i++ ) {
            // Indices may repeat, so the same image can appear several times in a row.
            sequence[i] = ( short ) GameUtils.rnd.nextInt( this.images.length );
        }
        userSequence = new short[ sequence.length ];
        active = true;
        showCounter = Difficulty.MEM_SHOW_TIME;
        index = 0;
        clickedImages = 0;
        success = false;
        displaying = true;
    }

    @Override
    public void clicked(int x, int y) {
        // Clicks are ignored entirely while the sequence is still being shown.
        if( !this.displaying ) {
            if( !PAD_RECT.contains( x, y ) && Difficulty.level != Difficulty.HARD ) {
                active=false;
                notificationPanel.gameFinished(false);
                return;
            }
            // The sound plays for every accepted click, but only a click inside an image rectangle
            // adds a pick, so stray clicks do not count toward the total.
            GameUtils.sound.use();            
            for( short i = 0; i < imageArea.length; i++ ) {
                if( imageArea[i].contains( x, y ) ) {
                    userSequence[ clickedImages++ ] = i;
                    break;
                }
            }
            // Finishing always reports true to the panel; whether the sequence matched is kept in
            // success.
            if( clickedImages == sequence.length ) {
                success = checkInput();
                active = false;
                notificationPanel.gameFinished( true );
            }
        }
    }
    
    /**
     * Compares the two sequences position by position and fails on the first difference.
     */
    private boolean checkInput() {
        for( short i = 0; i < sequence.length; i++ ) {
            if( userSequence[i] != sequence[i] ) {
                return false;
            }
        }
        return true;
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
