/*
 * Runs one level's play screen on top of the shared GameUtils.context. tick advances the player,
 * guards, sensors, any active mini-game and, in high quality, the animations, while draw paints
 * either the board or the pause menu. press, drag and release build a route of waypoints that
 * starts at the player's position, and finishRoute hands it to the player with a speed taken from
 * how long the drag lasted. click starts mini-games, collects treasures or handles the pause menu,
 * and gameFinished applies a mini-game's outcome. Input handlers and draw share the DRAWING lock,
 * and drag relies on press having first put the player's position into route.
 */
package com.landato.whiteglove.main;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Polygon;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.items.AnimationItem;
import com.landato.whiteglove.items.Camera;
import com.landato.whiteglove.items.Door;
import com.landato.whiteglove.items.Guard;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.Laser;
import com.landato.whiteglove.items.MenuItem;
import com.landato.whiteglove.items.Panel;
import com.landato.whiteglove.items.Passage;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.items.Treasure;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.minigame.FightGame;
import com.landato.whiteglove.minigame.MemoryGame;
import com.landato.whiteglove.minigame.MiniGame;
import com.landato.whiteglove.minigame.PathGame;
import com.landato.whiteglove.minigame.SparkGame;

import java.util.Vector;

public class GamePanelHelper{
	/**
	 * Action codes placed as the first entry of each pause menu item's array.
	 */
	static final short QUIT=1, RESTART=2, RESUME=0;
	/**
	 * Route length at which drag stops and sends the route as if the finger had been lifted.
	 */
	public static final short STEPS_LIMIT=25;
	public static final int WHITE_COLOR;
	public static final int BLACK_COLOR;
	static{
		WHITE_COLOR = GameUtils.customGraphics.createColor(220, 220, 220);
		BLACK_COLOR = GameUtils.customGraphics.createColor(0, 0, 0);
	}
	/**
	 * Upper bound for the sideways jump that drag tries, in steps of 5, when a straight segment is
	 * blocked.
	 */
	public static final short DODGE_OBSTACLE_MAX_JUMP = GameUtils.scaleGeneral(50);
	/**
	 * Pause menu items, centred horizontally at scaled heights 80, 180, 280 and 380; sound also
	 * carries the volume shown and edited by drag.
	 */
	static final MenuItem resume = new MenuItem(
			new short[]{RESUME, -1, -1}, "Resume", CustomGraphics.BIG_FONT, 
			new Coordinates(GameUtils.BOARD_WIDTH/2, GameUtils.scaleGeneral(80)),
			true);
	static final MenuItem sound = new MenuItem(
			new short[]{RESUME, -1, -1}, "Sound", CustomGraphics.BIG_FONT, 
			new Coordinates(GameUtils.BOARD_WIDTH/2, GameUtils.scaleGeneral(180)),
			true);
	static final MenuItem restart = new MenuItem(
			new short[]{RESTART, -1, -1}, "Restart", CustomGraphics.BIG_FONT, 
			new Coordinates(GameUtils.BOARD_WIDTH/2, GameUtils.scaleGeneral(280)),
			true);
	static final MenuItem quit = new MenuItem(
			new short[]{QUIT, -1, -1}, "Quit", CustomGraphics.BIG_FONT, 
			new Coordinates(GameUtils.BOARD_WIDTH/2, GameUtils.scaleGeneral(380)),
			true);


	/**
	 * True from a press on the player's drag rectangle until release, a click or the step limit;
	 * only then does drag add route points.
	 */
	public boolean canDrag = false;
	/**
	 * Set by a press within SLIDE_PAUSE_MARGIN of the left edge that did not start a drag; a
	 * release near the right edge then pauses.
	 */
	public boolean pauseSlide = false;
	/**
	 * When non-null at finishRoute, the drag time is divided by 3 and finishRoute resets it to
	 * null; draw marks it with a small circle.
	 */
	public Coordinates prevTrack;

	/**
	 * startTime is set by press and endTime by finishRoute; their difference is the drag duration
	 * used for speed.
	 */
	private long startTime, endTime;
	/**
	 * The player's waypoints field is given this same vector, so a later route.clear() empties
	 * what the player holds too.
	 */
	private final Vector<Coordinates> route = new Vector<Coordinates>();
	public boolean miniGameMode = false;
	private MiniGame miniGame=null;
	/**
	 * finishing is set by success or failure; it stops tick and makes draw shrink a spotlight for
	 * alphaCounter frames before showing the result.
	 */
	private boolean finishing = false, success = false;
	private int alphaCounter=0;
	/**
	 * False while the pause menu is shown.
	 */
	public boolean playing = false;
	private Item relatedItem;

	/**
	 * Snapshot of the board around the player, taken on the frame that pauses and drawn over the
	 * black pause background.
	 */
	CustomImage playerCircle=null;

	
	public GamePanelHelper(){

		finishing = false;
		success = false;
		alphaCounter=0;
		playing=true;
		sound.volume = GameUtils.sound.getVolume();
		// The sound item's volume starts from the current sound volume.
		if (GameUtils.sound.isActive()) GameUtils.sound.startFx();
	}
	
	/**
	 * Does nothing while paused or finishing; sensors and animationItems must already be set, as
	 * they are not created here.
	 */
	public void tick(){
		if (playing && !finishing){

			GameUtils.context.player.tick();

			TickingItem g;

			for (int ind = 0; ind < GameUtils.context.guards.size(); ind++){
				g = GameUtils.context.guards.get(ind);
				g.tick();
			}

			for (int ind = 0; ind < GameUtils.context.sensors.size(); ind++){
				g = GameUtils.context.sensors.get(ind);
				g.tick();
			}

			// Board items keep ticking while a mini-game runs; the mini-game only ticks while
			// active.
			if (miniGame!=null && miniGame.isActive())
				miniGame.tick();
		
			if (Quality.highQuality){
				AnimationItem anim;
				for (int ind = 0; ind < GameUtils.context.animationItems.size(); ind++){
					anim = GameUtils.context.animationItems.get(ind);
					anim.tick();
				}
			}

		}
	}

	/**
	 * Set by release after a left-to-right slide; the next draw captures playerCircle and switches
	 * to the pause menu.
	 */
	boolean wentToPause=false;
	/**
	 * Lock shared by draw and every input handler, so route and mode changes never interleave with
	 * a frame.
	 */
	final Object DRAWING = new Object();
	
	public void draw (CustomGraphics g){
		
		synchronized (DRAWING) {
		
			/***************************/
			/* EFFECT for pause */
			/***************************/
		
			CustomImage tempImage=null;
			// The pausing frame is clipped to a plain circle of radius SMALL_DARKNESS/2 around the
			// player, and tempImage is cut into the pause snapshot at the end.
			if (wentToPause){
				Polygon circle = darknessCircle(GameUtils.context.player.getCenter(), Difficulty.SMALL_DARKNESS/2, true);
				tempImage = GameUtils.customGraphics.emptyImage(GameUtils.BOARD_WIDTH, GameUtils.BOARD_HEIGHT);
				g.setClip(circle);
				g.drawToBitmap(tempImage);
			}
			
			if (finishing){
				
				// Post-increment: the 21st finishing frame sees 20 and ends the level instead of
				// drawing.
				if (alphaCounter++>=20){
					
					GameUtils.context.player.clearMovement(true);
					GameUtils.navigator.showResult(success);
					return;
					
				}
				Coordinates spot=GameUtils.context.player.getCenter();
				if (GameUtils.context.player.currentAnimation!=null && GameUtils.context.player.currentAnimation.active)
					spot = GameUtils.context.player.currentAnimation.position;
				// The radius shrinks with the counter: at 1 it is (W+H)/(0+1), at 4 it is
				// (W+H)/(8+1), as 1*1/2 is 0 in integer division.
				Polygon circle = darknessCircle(spot, (GameUtils.BOARD_WIDTH+GameUtils.BOARD_HEIGHT)/(alphaCounter*alphaCounter/2+1), true);
				g.setClip(circle);
				// The text rectangle is added so the player's tag line stays visible outside the
				// spotlight.
				g.addClipRect(GameUtils.context.player.getTextRect());
				
			}
			
			if (playing){

				// On dark screens only the area the player can see within SMALL_DARKNESS is drawn,
				// each ray cut by maxVisible.
				if (GameUtils.context.currentScreen.dark){
					Coordinates center = GameUtils.context.player.position;
					Polygon circle = darknessCircle(center, Difficulty.SMALL_DARKNESS, false);
					g.setClip(circle);
				}
				if (GameUtils.context.background!=null){
					g.drawImage (GameUtils.context.background, 0, 0);
				}

				if (Quality.highQuality){
					Item i;
					for (int ind = 0; ind < GameUtils.context.animationItems.size(); ind++){
						i = GameUtils.context.animationItems.get(ind);
						i.draw (g);
					}
				}
				
				// Layers are painted in order, so passages, static items, guards, sensors, route
				// and player each cover the ones before.
				Item i;
				for (int ind = 0; ind < GameUtils.context.passages.size(); ind++){
					i = GameUtils.context.passages.get(ind);
					i.draw (g);
				}
				
				for (int ind = 0; ind < GameUtils.context.staticItems.size(); ind++){
					i = GameUtils.context.staticItems.get(ind);
					i.draw (g);
					
				}
				TickingItem guard;
				for (int ind = 0; ind < GameUtils.context.guards.size(); ind++){
					guard = GameUtils.context.guards.get(ind);
					guard.draw(g);
				}

				TickingItem sensor;
				for (int ind = 0; ind < GameUtils.context.sensors.size(); ind++){
					sensor = GameUtils.context.sensors.get(ind);
					sensor.draw(g);
				}
				
				// prev starts at the first point and the loop also starts there, so the first
				// segment has zero length.
				if (route.size()>1){
					Coordinates prev = route.firstElement();
					g.setColor(WHITE_COLOR);
					if (prevTrack!=null)
						g.drawOval(
							prevTrack.x-5,
							prevTrack.y-5,
							10, 10);
					
					for (int ind = 0; ind < route.size(); ind++){
						Coordinates c = route.get(ind);
						if (Quality.ADDED_EFFECTS)
							g.drawLine(null, prev.x, prev.y, c.x, c.y);
						else
							g.drawLine(prev.x, prev.y, c.x, c.y);
						prev=c;
					}
				}
				
				GameUtils.context.player.draw (g);
				
				// While a mini-game is active it is drawn instead of the foreground.
				if (miniGameMode && miniGame.isActive())
					miniGame.draw(g);
				else if (GameUtils.context.foreground!=null){
					g.drawImage (GameUtils.context.foreground, 0, 0, true);
				}
				
			}else{
				g.setColor(BLACK_COLOR);
				g.fillRect(0, 0, GameUtils.BOARD_WIDTH, GameUtils.BOARD_HEIGHT);
				if (playerCircle!=null){
					
					// The snapshot's corner is clamped at 0 the same way as when it was cut.
					int x = GameUtils.context.player.position.x-Difficulty.SMALL_DARKNESS/2;
					int y = GameUtils.context.player.position.y-Difficulty.SMALL_DARKNESS/2;
					if (x<0) x=0;
					if (y<0) y=0;
					g.drawImage (playerCircle, x, y);
					
				}
				resume.draw(g);
				restart.draw(g);
				sound.draw(g);
				quit.draw(g);

				if (GameUtils.audioOn) g.drawImage (GameUtils.speakerImage, GameUtils.scaleX(10), 
						GameUtils.BOARD_HEIGHT-GameUtils.speakerImage.getHeight());
				if (!Quality.highQuality) 
					g.drawImage (GameUtils.lowQualityImage, GameUtils.scaleX(65), 
						GameUtils.BOARD_HEIGHT-GameUtils.lowQualityImage.getHeight());
				
				
				
			}
			
			if (wentToPause){
				
				Coordinates center=GameUtils.context.player.getCenter();
				int width = Difficulty.SMALL_DARKNESS, height = Difficulty.SMALL_DARKNESS;
				// Width and height are trimmed so the snapshot stays inside the board; with a
				// 480-wide board, SMALL_DARKNESS 100 and center.x 460, 460-50+100 exceeds 480, so
				// width becomes 480-460+50 = 70 and x is 410.
				if (center.x-Difficulty.SMALL_DARKNESS/2+width>GameUtils.BOARD_WIDTH)
					width = GameUtils.BOARD_WIDTH-center.x+Difficulty.SMALL_DARKNESS/2;
				if (center.y-Difficulty.SMALL_DARKNESS/2+height>GameUtils.BOARD_HEIGHT)
					height = GameUtils.BOARD_HEIGHT-center.y+Difficulty.SMALL_DARKNESS/2;

				int x = center.x-Difficulty.SMALL_DARKNESS/2;
				int y = center.y-Difficulty.SMALL_DARKNESS/2;
				if (x<0) x=0;
				if (y<0) y=0;
				
				if (tempImage!=null)
					playerCircle = tempImage.getSubimage(
							x,
							y,
							width, height);

				// From here the next frame draws the pause menu; playing becomes true again only
				// through resume.
				wentToPause=false;
				playing=false;
				System.gc();
			}
		}
	}
	
	/**
	 * Paused: a drag on the sound item sets the volume to the x offset from the item, clamped to
	 * 0..100, and returns true. Playing: each accepted point extends the route, and the method
	 * returns false.
	 */
	public boolean drag(int x, int y){
		synchronized (DRAWING) {
			if (!playing){
				if (sound.isClicked(x, y)){
					sound.volume = (short)(x-sound.position.x);
					if (sound.volume>100) sound.volume=100;
					if (sound.volume<0) sound.volume=0;
					if (GameUtils.sound!=null)
						GameUtils.sound.setVolume(sound.volume);
					return true;
				}			
			}else{
				
				if (canDrag && !miniGameMode){
					Coordinates prev = route.lastElement();
					Coordinates newCoord = GameUtils.playerCoordsPool.getCoordinates(x, y);
					// Points sharing x or y with the last point, within one thief step of it, or
					// not accessible are ignored.
					if (prev.x==x || prev.y==y || GameUtils.directDistance(prev, newCoord)<=GameUtils.THIEF_STEP_DISTANCE || 
							!GameUtils.isAccessible((short)x, (short)y, true, true)){
						return false;
					}
					
					// If maxWalkable gives no point, the route goes to the last point before the
					// obstacle and then tries jumps of 5, 10 and so on until avoidObstacle gives a
					// detour or the limit is passed.
					Coordinates destCoord = GameUtils.maxWalkable(prev, newCoord, true, true);
					if (destCoord!=null)
						route.add(destCoord);
					else{
						// A copy is passed so newCoord is left untouched for the later
						// avoidObstacle and route.add calls.
						Coordinates preObstacle = GameUtils.maxWalkable(prev, newCoord.copy(), true, false);
						int jumpDistance=0;
						Coordinates altCoords = null;
						while (altCoords==null && jumpDistance<DODGE_OBSTACLE_MAX_JUMP){
							jumpDistance+=5;
							altCoords = GameUtils.avoidObstacle(prev, newCoord, jumpDistance);
						}
						if (altCoords!=null){
							route.add(preObstacle);
							route.add(altCoords);
							route.add(newCoord);
						}else
							route.add(preObstacle);
					}
					// At 25 points the route is sent and dragging ends without waiting for
					// release.
					if (route.size()>=GamePanelHelper.STEPS_LIMIT){
						canDrag=false;
						finishRoute();
						route.clear();
					}
				}
				
			}
			return false;
		}
	}
	/**
	 * Fight and item checks run only when the player is not moving. Each guard within twice
	 * THIEF_ACTIVATE_DISTANCE creates a new FightGame, so the last one in the list stays
	 * relatedItem, and an overlapping door or panel found afterwards replaces that game.
	 */
	public void click(int x, int y){
		synchronized (DRAWING) {

			if (playing){
				if (!miniGameMode){
					Item i;
					if (!GameUtils.context.player.active){
						if (GameUtils.context.level.canHit){
							for (int ind = 0; ind < GameUtils.context.guards.size(); ind++){
								Guard g = GameUtils.context.guards.get(ind);
								int d =	GameUtils.directDistance(g.getCenter(), GameUtils.context.player.getCenter());
								if (d<=GameUtils.THIEF_ACTIVATE_DISTANCE*2){
									miniGame = new FightGame();
									miniGame.init(this);
									miniGameMode = true;
									relatedItem = g;
								}
							}
						}
						for (int ind = 0; ind < GameUtils.context.staticItems.size(); ind++){
							i = GameUtils.context.staticItems.get(ind);
							if (GameUtils.context.player.getRectangle().intersects((i.getRectangle()))){
								// Only an active unlocking door gives MemoryGame; panels give
								// PathGame when forDoors, else SparkGame.
								if (i instanceof Door && ((Door)i).unlockingDoor && ((Door)i).active){
									GameUtils.sound.miniGameStart();
									miniGame = new MemoryGame();
									miniGame.init(this);
									miniGameMode = true;	
									relatedItem = i;
									break;
								}else if (i instanceof Panel){
									GameUtils.sound.miniGameStart();
									if (((Panel) i).forDoors){
										miniGame = new PathGame();
										miniGame.init(this);
									}else{
										miniGame = new SparkGame();
										miniGame.init(this);
									}
									miniGameMode = true;
									relatedItem = i;
									break;
								}else if (i.active && i instanceof Treasure){
									Treasure t = (Treasure)i;
									GameUtils.sound.gotTreasure();
									GameUtils.context.player.hasTreasure=true;
									if (t.message!=null)
										GameUtils.context.player.setTagLine(t.message);
									// An "exit" treasure ends the level with success; exit
									// passages (destScreen -1) are enabled on the screen keyed 1,
									// or for "newexit" on the one keyed by the screen count.
									if (t.type.equals("exit")) success();
									Vector<Passage> plist;
									if (t.type.equals("newexit"))
										plist = GameUtils.context.level.screens.get((short)GameUtils.context.level.screens.size()).passages;
									else
										plist = GameUtils.context.level.screens.get((short)1).passages;
									Passage p;
									for (int index = 0; index < plist.size(); index++){
										p = plist.get(index);
										if (p.destScreen==-1) p.active = true;
									}
									i.active=false;
									break;
								}
							}
						}
					}
				}else{
					miniGame.clicked(x, y);
				}
				// Any click while playing stops the player and ends a drag.
				GameUtils.context.player.clearMovement(false);
				canDrag=false;
			}else{
				if (sound.isClicked(x, y)){
					GameUtils.audioOn = !GameUtils.audioOn;
					if (!GameUtils.audioOn) GameUtils.sound.stop();
					else GameUtils.sound.startFx();
				}
				if (restart.isClicked(x, y)){
					// Episode and number are read before clearLevelData runs and then passed to
					// showLevel.
					short episode = GameUtils.context.level.episode;
					short level = GameUtils.context.level.number;
					GameUtils.context.player.clearMovement(true);
					GameUtils.clearLevelData();
					System.gc();
					GameUtils.navigator.showLevel(episode, level);
				}
				if (resume.isClicked(x, y)){
					playing=true;
				}
				if (quit.isClicked(x, y)){
					GameUtils.clearLevelData();
					GameUtils.navigator.showMenu();
				}
			}
		}
	}
	
	/**
	 * Acts only once the mini-game reports itself inactive. On success a fight disables the guard,
	 * a door game the door, a door panel every non-unlocking door, and any other game every laser
	 * and camera; on failure with raiseAlarm a guard is sent.
	 */
	public void gameFinished(boolean raiseAlarm) {
		if (!miniGame.isActive()){
			Item i;
			if (miniGame.isSuccess()){
				GameUtils.sound.miniGameSuccess();
				if (miniGame instanceof FightGame){
					Guard g = (Guard) relatedItem;
					g.active = false;
				}else if (relatedItem instanceof Door){
					relatedItem.active = false;
				}else if (((Panel)relatedItem).forDoors){
					for (int ind = 0; ind < GameUtils.context.staticItems.size(); ind++){
						i = GameUtils.context.staticItems.get(ind);
						if (i instanceof Door && !((Door)i).unlockingDoor)
							i.active = false;
					}
				}else {
					TickingItem t;
					for (int ind = 0; ind < GameUtils.context.sensors.size(); ind++){
						t = GameUtils.context.sensors.get(ind);
						if (t instanceof Laser || t instanceof Camera)
							t.active = false;
					}
				}
			}else if (raiseAlarm){
				GameUtils.sound.miss();
				GameUtils.sendAGuard();
			}
			miniGameMode = false;
			miniGame=null;
			System.gc();
		}
	}

	/**
	 * A press on the player's drag rectangle clears the old route, stops the player and seeds the
	 * route with its position; pooled coordinates from earlier drags are freed and the drag clock
	 * starts.
	 */
	public void press(int x, int y) {
		synchronized (DRAWING) {
			if (!canDrag && !miniGameMode){
				if (GameUtils.context.player.getDragRectangle().contains(x, y)){
					route.clear();
					GameUtils.context.player.currentPath=null;
					GameUtils.context.player.currentRoute=null;
					GameUtils.context.player.active=false;
					route.add(GameUtils.context.player.position);
					GameUtils.playerCoordsPool.freeAll();
					canDrag = true;
					startTime = System.currentTimeMillis();
				}else
					canDrag=false;
			}
			if (!canDrag && x<GameUtils.SLIDE_PAUSE_MARGIN)
				pauseSlide=true;
			else
				pauseSlide=false;
		}
	}

	/**
	 * A route is sent only if a drag started, it has 2 points and its first segment is longer than
	 * half a thief step. Returns true when the release paused the game or sent a route.
	 */
	public boolean release(int x, int y) {
		synchronized (DRAWING) {
			boolean didDrag=false;
			if (pauseSlide && x>GameUtils.BOARD_WIDTH-GameUtils.SLIDE_PAUSE_MARGIN){ 
				wentToPause=true;
				didDrag=true;
			}
			pauseSlide=false;
			
			if (!miniGameMode){
				int d=0;
				if (route.size()>=2)
					d = GameUtils.directDistance(
							route.get(0).x, route.get(0).y, 
							route.get(1).x, route.get(1).y); 
				if (canDrag && route.size()>1 && d>GameUtils.THIEF_STEP_DISTANCE/2){ 
					finishRoute();
					didDrag=true;
				}
				
				route.clear();
				canDrag=false;
			}
			return didDrag;
		}
	}

	/**
	 * Speed is distance per millisecond times 20, clamped to 1..PLAYER_MAX_SPEED: 300 px in 1500
	 * ms gives 4, or 12 if prevTrack cut the time to 500 ms. A zero duration with nonzero distance
	 * gives infinity, which the upper clamp catches.
	 */
	private void finishRoute() {
		int distance;
		synchronized (route) {
			GameUtils.context.player.waypoints = route;
			GameUtils.context.player.setNewRoute();
			endTime = System.currentTimeMillis();
			distance = GameUtils.pathDistance(route);
		}

		long deltaTime = (endTime-startTime);
		if (prevTrack!=null) deltaTime/=3;
		prevTrack=null;
		float speed = (float)distance/deltaTime*20;
		
		if (speed<1) speed=1;
		if (speed>Difficulty.PLAYER_MAX_SPEED) speed=Difficulty.PLAYER_MAX_SPEED;
		GameUtils.context.player.setSpeed((short) speed);
		GameUtils.context.player.active=true;
		
	}

	/**
	 * Builds a polygon starting at the visible point toward +x, then one point every
	 * DARKNESS_PRECISION radians through a full turn plus one step, closed by repeating the start.
	 * With freeView the border is a plain circle; otherwise each ray stops where maxVisible stops
	 * it.
	 */
	private Polygon darknessCircle(Coordinates center, int distance, boolean freeView){
		
		Polygon circle = new Polygon();
		Coordinates circleStart = GameUtils.maxVisible(center, 
				new Coordinates(center.x+distance, center.y));
		circle.addPoint(circleStart.x, circleStart.y);
		for (float currentAngle=0; currentAngle<=Math.PI*2+Quality.DARKNESS_PRECISION; currentAngle+=Quality.DARKNESS_PRECISION){
			Coordinates border;
			if (freeView)
				border = new Coordinates(
						(short)(center.x+GameUtils.findIncX(currentAngle, distance)), 
						(short)(center.y+GameUtils.findIncY(currentAngle, distance)));
			else
				border = GameUtils.maxVisible(center, 
					new Coordinates(
						(short)(center.x+GameUtils.findIncX(currentAngle, distance)), 
						(short)(center.y+GameUtils.findIncY(currentAngle, distance))));
			circle.addPoint(border.x, border.y);
		}
		circle.addPoint(circleStart.x, circleStart.y);
		return circle;
	}
	
	/**
	 * Both end calls only set the outcome; draw runs the closing spotlight and then shows the
	 * result with this flag.
	 */
	public void success(){
		success = true;
		finishing = true;
		GameUtils.sound.levelSuccess();
	}

	public void failure(){
		success = false;
		finishing = true;
		GameUtils.sound.levelFailure();
	}

}
