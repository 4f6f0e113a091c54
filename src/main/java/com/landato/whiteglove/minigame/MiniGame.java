/*
 * Declares the contract the mini-games fill: init with the panel to notify, then tick, draw and
 * clicked calls, with isActive and isSuccess read afterward, all inside a shared pad rectangle.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Rectangle;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;

public interface MiniGame {
	public static final short PAD_WIDTH = GameUtils.scaleX(580);
	public static final short PAD_HEIGHT = GameUtils.scaleY(380);
	/**
	 * The pad is centred horizontally and sits a third of the spare height down.
	 */
	public static final short PAD_X = (short)((GameUtils.BOARD_WIDTH-PAD_WIDTH)/2);
	public static final short PAD_Y = (short)((GameUtils.BOARD_HEIGHT-PAD_HEIGHT)/3);
	
    public static final Rectangle PAD_RECT = new Rectangle( PAD_X, PAD_Y, PAD_WIDTH, PAD_HEIGHT );
    
    public void init(GamePanelHelper panel);
    public void draw( CustomGraphics g );
    public boolean tick();
    public void clicked( int x, int y );
    
    public boolean isActive();
    public boolean isSuccess();
}
