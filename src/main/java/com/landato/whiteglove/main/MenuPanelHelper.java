/*
 * Builds the game's menu pages as a list of items drawn over a background image, and turns pointer
 * input into menu commands. Each clickable MenuItem carries a three-short command: a code from the
 * constants below, then an episode and a level, with -1 where unused. On the main-menu background,
 * clicked stores the command and sends the walking guards toward the click, and tick runs it once
 * a guard finishes its path; on the result backgrounds it runs at once. codeTrigger dispatches
 * each command to a set* method that clears and refills items. draw then paints the background
 * selected by currentImage, the guards and the items.
 */
package com.landato.whiteglove.main;

import com.landato.whiteglove.basic.Coordinates;
import com.landato.whiteglove.basic.Difficulty;
import com.landato.whiteglove.basic.Level;
import com.landato.whiteglove.basic.Path;
import com.landato.whiteglove.basic.Quality;
import com.landato.whiteglove.items.Item;
import com.landato.whiteglove.items.MenuGuard;
import com.landato.whiteglove.items.MenuItem;
import com.landato.whiteglove.items.StoryItem;
import com.landato.whiteglove.items.TickingItem;
import com.landato.whiteglove.main.custom.CustomGraphics;
import com.landato.whiteglove.main.custom.CustomImage;
import com.landato.whiteglove.maploading.WorldConstructor;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import static com.landato.whiteglove.main.GameUtils.*;

/**
 * This is the class which takes care of most menu behavior.
 */
public class MenuPanelHelper {

   /** Indents and positions used to lay out the menu items. **/
   public static final short SMALL_INDENT = 10;
   public static final short BIG_INDENT = 30;
   /**
    * Half the board width; centred items and the story and about texts hang from this x.
    */
   public static final short CENTER_INDENT = (short) (BOARD_WIDTH / 2);
   /**
    * Bottom-right slot shared by every BACK item: 120 scaled units in from the right edge and 55
    * up from the bottom.
    */
   public static final Coordinates BACK_POSITION = new Coordinates(BOARD_WIDTH - scaleX(120),
           BOARD_HEIGHT - scaleY(55));
   /**
    * The setters give each StoryItem a copy() of these positions, while BACK_POSITION itself is
    * handed to each BACK item.
    */
   public static final Coordinates STORY_POSITION = new Coordinates(CENTER_INDENT, scaleY(70));
   public static final Coordinates ABOUT_POSITION = new Coordinates(CENTER_INDENT, scaleY(120));
   public static final Coordinates EXTRA_ABOUT_POSITION = new Coordinates(CENTER_INDENT,
           scaleY(360));
   /** Commands carried by the menu items. **/
   public static final short EXIT = 0;
   public static final short SELECT_DIFFICULTY = 1;
   public static final short SOUND = 2;
   public static final short ABOUT = 3;
   public static final short PLAY_LEVEL = 4;
   public static final short MAIN_MENU = 5;
   /**
    * The three difficulty commands each build a new WorldConstructor, set the difficulty and open
    * the level list at the last unlocked episode.
    */
   public static final short DIF_EASY = 6;
   public static final short DIF_NORMAL = 7;
   public static final short DIF_HARD = 8;
   public static final short STORY = 9;
   /**
    * SELECT_LEVEL uses cmd[1] as the episode to expand; -1 opens episode 1.
    */
   public static final short SELECT_LEVEL = 11;
   /**
    * For RESULT, cmd[1] == 1 means the level was won; any other value shows the failure page.
    */
   public static final short RESULT = 12;
   public static final short QUALITY = 13;

   /** Here we define the different possible images and their corresponding index. **/
   private static final short MENU_IMAGE = 0;
   /**
    * These values select the branch taken in draw; currentImage always holds one of them.
    */
   private static final short VICTORY_IMAGE = 1;
   private static final short FAILURE_IMAGE = 2;
   private static final short SPECIAL_IMAGE = 4;
   /**
    * Loaded again by each constructor call; specialImage is instead set per level in setResult.
    */
   public static CustomImage mainMenuImage = null;
   public static CustomImage victoryImage = null;
   public static CustomImage failureImage = null;
   public static CustomImage specialImage = null;

   // Shows the version number while the about page is displayed
   public boolean showAbout;
   /** The list of elements or items in a page of the menu. **/
   Vector<Item> items = new Vector<Item>();
   /**
    * Besides choosing the background, this decides in clicked whether a command waits for the
    * guards (MENU_IMAGE) or runs immediately.
    */
   short currentImage = MENU_IMAGE;
   /**
    * Pending command written by clicked and consumed by tick; null means nothing is pending, and a
    * click that hits no item also writes null, cancelling any earlier pending command.
    */
   short[] currentCode = null;
   /**
    * Replaced wholesale by setGuards, never edited in place.
    */
   private Vector<MenuGuard> menuGuards;
   short[] tutorialBack = new short[2];

   /**
    * Guards must exist before setMainMenu, since tick, clicked and draw all iterate menuGuards;
    * music starts only when the sound component reports itself active.
    */
   public MenuPanelHelper() {
      mainMenuImage = customGraphics.decodeImage("misc/mainMenu.jpg", false);
      victoryImage = customGraphics.decodeImage("misc/victory.jpg", false);
      failureImage = customGraphics.decodeImage("misc/failure.jpg", false);

      if (sound.isActive()) {
         sound.startMusic();
      }

      
      setGuards();

      setMainMenu();
   }

   /**
    * Moves the menu guards and runs the pending command once a guard has
    * finished its path.
    */
   public void tick() {
      // Each guard is ticked in turn; the first one found finished while a command is pending runs
      // it, and the break leaves the rest untouched for this tick.
      for (int ind = 0; ind < menuGuards.size(); ind++) {
         MenuGuard item = menuGuards.get(ind);
         item.tick();
         if (item.finished()) {
            if (currentCode != null) {
               codeTrigger(currentCode);
               // Cleared after the trigger so the same command cannot fire again when the next
               // guard finishes.
               currentCode = null;
               break;
            }
         }
      }
   }

   /**
    * Replaces the page with a win or failure screen for context.level. A win records progress and
    * offers BACK to that episode's level list; a failure offers BACK to the same level's story
    * page so it can be retried.
    */
   public void setResult(boolean win) {
      items.clear();
      if (win) {
         String text = "Level completed...";
         // trim() makes a whitespace-only epilogue count as none, so only a real epilogue turns
         // the heading into "Episode completed...".
         if (context.level.epilogue != null && context.level.epilogue.trim().length() > 0) {
            text = "Episode completed...";
            StoryItem story = new StoryItem(null, context.level.epilogue, false, CustomGraphics.SMALL_FONT, STORY_POSITION.copy());
            items.add(story);
         }
         items.add(new MenuItem(null, text, CustomGraphics.BIG_FONT, new Coordinates(SMALL_INDENT, scaleY(20)), false, true));
         // A non-null image for this episode and level takes precedence over the generic victory
         // background.
         specialImage = customProgress.specialImage(context.level.episode, context.level.number);
         if (specialImage != null) {
            currentImage = SPECIAL_IMAGE;
         } else {
            currentImage = VICTORY_IMAGE;
         }
         // Stores the pass together with whether the alarm was raised and the current difficulty.
         customProgress.setPassedLevel(context.level.episode, context.level.number, context.level.alarmRaised, Difficulty.level);
         items.add(new MenuItem(new short[]{SELECT_LEVEL, context.level.episode, -1}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
      } else {
         items.add(new MenuItem(null, "Level failed...", CustomGraphics.BIG_FONT, new Coordinates(SMALL_INDENT, scaleY(30)), false, true));
         currentImage = FAILURE_IMAGE;
         items.add(new MenuItem(new short[]{STORY, context.level.episode, context.level.number}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
      }
      // Runs last because every line above still reads from context.level.
      clearLevelData();
   }

   /**
    * Places the MenuItem of this menu.
    */
   public void setMainMenu() {
      currentImage = MENU_IMAGE;
      items.clear();
      // Options sit one below another: PLAY at scaleY(150), then each next one adds scaleY(70 *
      // k), e.g. DETAIL at k = 2 is firstOption + scaleY(140).
      short firstOption = scaleY(150);
      short separator = 70;
      items.add(new MenuItem(null, "White Glove", CustomGraphics.BIG_FONT * 2.0F, new Coordinates(CENTER_INDENT, scaleY(50)), true, true));
      items.add(new MenuItem(new short[]{SELECT_DIFFICULTY, -1, -1}, "PLAY", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption), true));
      MenuItem sound = new MenuItem(new short[]{SOUND, -1, -1}, "SOUND", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption + scaleY(separator)), true);
      // drag only moves items whose volume is at least 0, so giving SOUND a value of 50 is what
      // lets it be dragged.
      sound.volume = 50;
      items.add(sound);
      items.add(new MenuItem(new short[]{QUALITY, -1, -1}, "DETAIL", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption + scaleY(separator * 2)), true));
      items.add(new MenuItem(new short[]{ABOUT, -1, -1}, "ABOUT", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption + scaleY(separator * 3)), true));
   }

   /**
    * Same vertical spacing as the main menu; BACK returns to the main menu. currentImage is not
    * touched here because codeTrigger resets it before calling.
    */
   public void setDifficultyMenu() {
      items.clear();
      short firstOption = scaleY(150);
      short separator = 70;
      items.add(new MenuItem(null, "Difficulty", CustomGraphics.BIG_FONT, new Coordinates(SMALL_INDENT, scaleY(30)), false, true));
      items.add(new MenuItem(new short[]{DIF_EASY, -1, -1}, "CANDY THIEF", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption), true, (short) 1));
      items.add(new MenuItem(new short[]{DIF_NORMAL, -1, -1}, "BANK ROBBER", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption + scaleY(separator)), true, (short) 2));
      items.add(new MenuItem(new short[]{DIF_HARD, -1, -1}, "BANK OWNER", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT, firstOption + scaleY(separator * 2)), true, (short) 3));
      items.add(new MenuItem(new short[]{MAIN_MENU, -1, -1}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
   }

   public void setAbout() {
      // Makes draw print VERSION; codeTrigger sets it back to false on the next command, hiding it
      // once the page is left.
      showAbout = true;
      items.clear();
      items.add(new MenuItem(null, "White Glove", CustomGraphics.BIG_FONT * 2.0F, new Coordinates(CENTER_INDENT, scaleY(50)), true, true));
      items.add(new StoryItem(null, "Created by:@         Alan Porter@"
              + "@Artwork:@         Marc Devon"
              + "@      Lena Hartfield"
              + "@@Sound:@         www.SoundJay.com"
              + "@         flashkit.com@", false, CustomGraphics.SMALL_FONT, ABOUT_POSITION.copy()));
      items.add(new StoryItem(null, "All rights reserved by the creator.@You may use this version for testing purposes.@Please enjoy responsibly!@", false, CustomGraphics.SMALL_FONT, EXTRA_ABOUT_POSITION.copy()));
      items.add(new MenuItem(new short[]{MAIN_MENU, -1, -1}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
   }

   /**
    * Puts story items into the menu structure.
    *
    * @param episode The episode number of the target level.
    * @param level The level number of the target level.
    */
   public void setStory(short episode, short level) {
      items.clear();
      // The level read here stays in context.level, which is where setResult later takes the name,
      // episode, number and epilogue from.
      Level levelData = constructor.reader.readLevel(episode, level);
      context.level = levelData;
      items.add(new MenuItem(null, context.level.name, CustomGraphics.BIG_FONT, new Coordinates(SMALL_INDENT, scaleY(20)), false, true));
      StoryItem story = new StoryItem(null, levelData.description, false, CustomGraphics.SMALL_FONT, STORY_POSITION.copy());
      items.add(story);
      // START sits at a quarter of the board width on the same row as BACK.
      items.add(new MenuItem(new short[]{PLAY_LEVEL, episode, level}, "START", CustomGraphics.BIG_FONT, new Coordinates(CENTER_INDENT / 2, BACK_POSITION.y), true));
      items.add(new MenuItem(new short[]{SELECT_LEVEL, episode, -1}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
      // Fresh guards walk on the story page, where a START click waits for one to finish before
      // the level opens.
      setGuards();
   }

   /**
    * Places a number of items that contain the episode data and a number of
    * other items that contain the levels for each episode.
    *
    * @param episode The index of the episode whose levels should be presented
    * in the sublist.
    */
   private void setLevelMenu(short episode) {
      // Episodes come from a TreeMap, so they are listed in ascending key order. Each new item's
      // linkedItem is the item added before it in its chain, and only the selected episode is
      // expanded into its levels.
      if (episode == -1) {
         episode = 1;
      }
      items.clear();
      TreeMap<Short, String> eps = constructor.reader.readEpisodes();
      Iterator<Short> it = eps.keySet().iterator();
      short x = SMALL_INDENT;
      MenuItem ep = null;
      while (it.hasNext()) {
         Short i = it.next();
         MenuItem newEp = new MenuItem(new short[]{SELECT_LEVEL, i, -1}, "EPISODE " + i + "  " + eps.get(i), CustomGraphics.BIG_FONT, new Coordinates(x, 5), false);
         newEp.linkedItem = ep; // chain the just added item position !
         ep = newEp;
         items.add(newEp);
         // Compares the short with the unboxed Short key.
         if (episode == i) {
            MenuItem level = ep; // chain the episodes to the current level
            TreeMap<Short, String> lvl = constructor.reader.readLevels(i);
            Iterator<Short> subIt = lvl.keySet().iterator();
            short offset = BIG_INDENT;
            while (subIt.hasNext()) {
               short rating;
               Short n = subIt.next();
               MenuItem newLevel;
               // Level 0 is placed on the episode's own row in the right half, with no link, and
               // can always be clicked; the next level then chains from it.
               if (n == 0) {
                  newLevel = new MenuItem(new short[]{STORY, i, n}, lvl.get(n), CustomGraphics.MID_FONT, new Coordinates(BOARD_WIDTH/2 + BIG_INDENT + offset, newEp.position.y), false);
               } else {
                  rating = customProgress.levelRating(i, n);
                  // From level 5 on, a second column starts at the right half and chains from the
                  // episode item again. Example: episode 2 with levels 0 to 6 gives level 0 on the
                  // episode row, levels 1 to 4 at x = 30 below it, and levels 5 and 6 in the right
                  // column below episode 2.
                  if (n == 5) {
                     offset = (short)(BOARD_WIDTH/2 + BIG_INDENT);
                     level = ep; // go to episodes, and from there go down
                  }
                  // A level is clickable only once the previous one is passed; a positive rating
                  // is passed to the item, and a locked level gets no command and the disabled
                  // background.
                  if (customProgress.isPrevLevelPassed(i, n)) {
                     if (rating > 0) {
                        newLevel = new MenuItem(new short[]{STORY, i, n}, lvl.get(n), CustomGraphics.MID_FONT, new Coordinates(offset, 0), false, rating);
                     } else {
                        newLevel = new MenuItem(new short[]{STORY, i, n}, lvl.get(n), CustomGraphics.MID_FONT, new Coordinates(offset, 0), false);
                     }
                     newLevel.color = MenuItem.ITEM_LEVEL_BG;
                  } else {
                     newLevel = new MenuItem(null, lvl.get(n), CustomGraphics.MID_FONT, new Coordinates(offset, 0), false, MenuItem.ITEM_DISABLED_BG);
                  }
                  newLevel.linkedItem = level; // chain !
               }
               level = newLevel; // keep chaining to the level items
               items.add(newLevel);
            }
            // The next episode chains from the last level item, so it is laid out below the
            // expanded list.
            ep = level;
         }
      }
      // BACK leads to the difficulty menu, not the main menu.
      items.add(new MenuItem(new short[]{SELECT_DIFFICULTY, -1, -1}, "BACK", CustomGraphics.BIG_FONT, BACK_POSITION, false));
   }

   private void setCustomFile() {
      throw new UnsupportedOperationException("Not supported yet.");
   }

   /**
    * Sets the volume of the slider item under the pointer.
    *
    * @param x X coordinate of the pointer.
    * @param y Y coordinate of the pointer.
    * @return True if a volume item was dragged.
    */
   public boolean drag(int x, int y) {
      // The first item under the pointer that has a non-negative volume takes the pointer's offset
      // from its left edge, clamped to 0..100. Example: item at x = 200, pointer at 260 gives 60;
      // pointer at 330 gives 130, stored as 100.
      for (int ind = 0; ind < items.size(); ind++) {
         Item item = items.get(ind);
         if ((item instanceof MenuItem) &&
                 ((MenuItem)item).isClicked(x, y) && ((MenuItem) item).volume >= 0) {
            ((MenuItem)item).volume = (short)(x - item.position.x);
            if (((MenuItem)item).volume > 100)
               ((MenuItem)item).volume = 100;
            if (((MenuItem)item).volume < 0)
               ((MenuItem)item).volume = 0;
            if (sound != null)
               sound.setVolume(((MenuItem)item).volume);
            return true;
         }
      }
      return false;
   }

   /**
    * Checks if the user has clicked an option or sub-option.
    *
    * @param x X coordinate of the mouse click.
    * @param y Y coordinate of the mouse click.
    */
   public void clicked(int x, int y) {
      // The first item hit supplies its command. On a result background it runs at once and the
      // guards stay put; otherwise it becomes pending.
      short[] code = null;
      for (int ind = 0; ind < items.size(); ind++) {
         Item item = items.get(ind);
         if ((item instanceof MenuItem) && ((MenuItem) item).isClicked(x, y)) {
            code = ((MenuItem) item).cmd;
            if (currentImage != MENU_IMAGE) {
               codeTrigger(code);
               return;
            }
            break;
         }
      }
      for (int ind = 0; ind < menuGuards.size(); ind++) {
         MenuGuard item = menuGuards.get(ind);
         // Every guard is sent straight from where it stands to the click point at twice the fast
         // guard speed.
         item.setPath(new Path(item.position, new Coordinates(x, y)), (short) (Difficulty.GUARD_FAST_SPEED * 2), true);
      }
      currentCode = code;
   }

   /**
    * currentImage and showAbout are reset before dispatch so each page starts on the menu
    * background; setResult then overrides the image. SOUND toggles music and leaves the page
    * unchanged, QUALITY switches detail and rebuilds the guards, and PLAY_LEVEL hands cmd[1] and
    * cmd[2] to the navigator.
    */
   public void codeTrigger(short[] cmd) {
      currentImage = MENU_IMAGE;
      showAbout = false;
      switch (cmd[0]) {
         case SELECT_DIFFICULTY:
            setDifficultyMenu();
            break;
         case SOUND:
            audioOn = !audioOn;
            if (audioOn) {
               sound.startMusic();
            } else {
               sound.stop();
            }
            break;
         case QUALITY:
            Quality.switchQuality();
            setGuards();
            break;
         case SELECT_LEVEL:
            setLevelMenu(cmd[1]);
            break;
         case ABOUT:
            setAbout();
            break;
         case DIF_EASY:
            constructor = new WorldConstructor();
            Difficulty.easy();
            setLevelMenu(customProgress.lastEpisodeUnlocked());
            break;
         case DIF_NORMAL:
            constructor = new WorldConstructor();
            Difficulty.normal();
            setLevelMenu(customProgress.lastEpisodeUnlocked());
            break;
         case DIF_HARD:
            constructor = new WorldConstructor();
            Difficulty.hard();
            setLevelMenu(customProgress.lastEpisodeUnlocked());
            break;
         case MAIN_MENU:
            setMainMenu();
            break;
         case STORY:
            setStory(cmd[1], cmd[2]);
            break;
         case PLAY_LEVEL:
            navigator.showLevel(cmd[1], cmd[2]);
            break;
         case RESULT:
            setResult(cmd[1] == 1);
            break;
      }
   }

   /**
    * The speaker and low-detail icons, and the guards, appear only on the menu background; items
    * and the about version text are drawn on every background.
    */
   public void draw(CustomGraphics g) {
      switch (currentImage) {
         case MENU_IMAGE:
            g.drawImage(mainMenuImage, 0, 0);
            for (int ind = 0; ind < menuGuards.size(); ind++) {
               TickingItem item = menuGuards.get(ind);
               item.draw(g);
            }
            if (audioOn) {
               g.drawImage(speakerImage, scaleX(SMALL_INDENT), BOARD_HEIGHT - speakerImage.getHeight());
            }
            if (!Quality.highQuality) {
               g.drawImage(lowQualityImage, 65, BOARD_HEIGHT - lowQualityImage.getHeight());
            }
            break;
         case VICTORY_IMAGE:
            g.drawImage(victoryImage, 0, 0);
            break;
         case FAILURE_IMAGE:
            g.drawImage(failureImage, 0, 0);
            break;
         case SPECIAL_IMAGE:
            g.drawImage(specialImage, 0, 0);
            break;
      }
      // Iterates a shallow copy, so a page swap that clears and refills items does not change the
      // list while it is being drawn.
      Vector<Item> clone = (Vector<Item>) items.clone();
      for (int ind = 0; ind < clone.size(); ind++) {
         Item item = clone.get(ind);
         item.draw(g);
      }
      if (showAbout) {
         g.drawString(VERSION, 10,20);
      }
   }

   /**
    * Creates the guards that walk around the main menu.
    */
   private void setGuards() {
      // Builds four new guards in a new list, so any paths given by earlier clicks are discarded.
      menuGuards = new Vector<MenuGuard>();
      menuGuards.add(new MenuGuard());
      menuGuards.add(new MenuGuard());
      menuGuards.add(new MenuGuard());
      menuGuards.add(new MenuGuard());
   }
}
