package com.landato.whiteglove.main;

import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.main.custom.CustomView;

/**
 * Works as the clock which sends the changes to the view component.
 *
 * Each cycle ticks the view, repaints it if the tick left enough time, and
 * then sleeps for the rest of the cycle, which is shorter in the menus than
 * in game mode.
 */
public class Ticker extends Thread {

   /** Longest tick time in ms that still allows a repaint in the same cycle. **/
   private static short TICK_MARGIN_TO_PAINT = 60;
   /** Cycle length in ms while in the menus. **/
   private static short TICK_DELAY_MENU = 36;
   /**
    * Clearing active ends run() after the current cycle.
    */
   public volatile boolean active = true;
   public volatile boolean paused = false;
   private CustomView customView;

   /**
    * Creates a new ticker that renders the model and paints a view when
    * instructed to do so.
    *
    * @param view The view on which to paint the model.
    */
   public Ticker(CustomView view) {
      customView = view;
   }

   /**
    * Send request to repaint the model, only if there is enough time available.
    */
   @Override
   public void run() {
      long sleepTime = 0L;
      while (active) {
         if (!paused) {
            long start = System.currentTimeMillis();
            customView.tick();
            // after ticking the game will check if there is time to paint,
            // otherwise it skips painting in this cycle
            long timeTaken = System.currentTimeMillis() - start;
            // Painting is skipped in any cycle whose tick alone took 60 ms or more.
            if (timeTaken < TICK_MARGIN_TO_PAINT) {
               customView.repaint();
               timeTaken = System.currentTimeMillis() - start;
            }
            // Set the delay for each case, inGameMode or menu panels
            if (!customView.inGameMode()) {
               // Sleeps out the rest of the 36 ms menu cycle; game mode uses a 90 ms cycle.
               sleepTime = TICK_DELAY_MENU - timeTaken;
            } else {
               sleepTime = Quality.TICK_DELAY - timeTaken;
            }
         }
         // A cycle that overran leaves sleepTime negative, and the sleep is skipped. While paused,
         // the last cycle's sleep time is reused.
         if (sleepTime >= 0) {
            try {
               Thread.sleep(sleepTime);
            } catch (InterruptedException ex) {
               System.err.println("Error for sleeping DrawThread");
               ex.printStackTrace();
            }
         }

      }
   }
}
