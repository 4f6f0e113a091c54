/*
 * Runs a click-the-spark minigame: init places the spark at a random spot on the circuit pad and
 * sets the meter to half its maximum, tick drains the meter each frame, and clicked raises it and
 * moves the spark on a hit or lowers it on a miss. The game ends through gamePanel.gameFinished
 * when the meter empties or fills, or when a click lands outside the pad on levels other than
 * HARD. init must run before tick or clicked, since both call gamePanel.
 */
package com.landato.whiteglove.minigame;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.main.GamePanelHelper;
import com.landato.whiteglove.main.GameUtils;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;

public class SparkGame implements MiniGame {
	public static final int RED_COLOR = GameUtils.customGraphics.createColor(200, 0, 0);
	public static final int GREEN_COLOR = GameUtils.customGraphics.createColor(0, 200, 0);

	public boolean active;
	boolean displaying;
	private GamePanelHelper gamePanel;
	private boolean success;

	public short meter = 100;
	/**
	 * The meter's full value equals the pad width, so a full bar spans the pad exactly.
	 */
	private short METER_MAX = PAD_WIDTH;

	CustomImage circuitImage = GameUtils.customGraphics.decodeImage("minigames/circuit.jpg", false, false, true);

	Spark spark = new Spark((short) -1, new Coordinates((short) 0, (short) 0), (short) 80);

	@Override
	public void init(GamePanelHelper panel) {
		gamePanel = panel;
		randomPosition();
		meter = (short) (METER_MAX / 2);
		success = false;
		displaying = true;
		active = true;
	}

	private void randomPosition() {
		// Subtracting the spark size keeps the whole spark inside the pad; nextInt throws unless
		// the pad is larger than the spark.
		spark.position.x = (short) (GameUtils.rnd.nextInt(PAD_WIDTH - spark.width) + PAD_X);
		spark.position.y = (short) (GameUtils.rnd.nextInt(PAD_HEIGHT - spark.height) + PAD_Y);
	}

	@Override
	public void draw(CustomGraphics g) {
		g.drawImage(circuitImage, PAD_X, PAD_Y);
		spark.draw(g);
		// The bar turns red below 50 pixels, a fixed threshold that does not scale with METER_MAX.
		if (meter < 50) {
			g.setColor(RED_COLOR);
		} else {
			g.setColor(GREEN_COLOR);
		}
		g.fillRect(PAD_X, PAD_Y, meter, 15);
	}

	@Override
	public boolean tick() {
		// Drain per tick grows with difficulty, e.g. HARD takes 5 per tick.
		meter -= Difficulty.level*2 + 1;
		if (meter <= 0) {
			success = false;
			active = false;
			gamePanel.gameFinished(true);
		}
		return true;
	}

	@Override
	public void clicked(int x, int y) {
		// On HARD, clicks outside the pad do not end the game
		if (PAD_RECT.contains(x, y) || Difficulty.level == Difficulty.HARD) {
			if (spark.getRectangle().contains(x, y)) {
				GameUtils.sound.hit();
				meter += Difficulty.SPARK_GAME_METER_INC; 
				// Each hit relocates the spark, so the next hit needs a new position.
				randomPosition();
				if (meter >= METER_MAX) {
					success = true;
					active = false;
					gamePanel.gameFinished(true);
				}
			} else {
				GameUtils.sound.miss();
				// A miss can drop the meter to zero or below, and the next tick then ends the
				// game.
				meter -= Difficulty.SPARK_GAME_METER_DEC;
			}
		} else {
			active = false;
			gamePanel.gameFinished(false);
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
