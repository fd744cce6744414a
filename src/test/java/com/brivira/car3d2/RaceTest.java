/*
 * Robolectric tests that play whole rounds through GameHarness in frames of 50 ms. careerLevel or
 * freeRound opens a level, buys its car and starts the round, which is then either left without
 * input (runToTheEnd) or steered by drive. GameState.state is 1 while a round runs and becomes 2
 * or 3 when it ends. The tests pair currentScreen 2 with won rounds and 3 with lost ones, then
 * check ranks, stored records, rewards and unlocks. Keys and taps on the result screen pick retry,
 * the next level or a return to the menu.
 */
package com.brivira.car3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.game189.sms.SMS;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.text.FontRenderer;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.session.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
   /**
    * Opens the level as a player does: levels 0 and 1 are open, the rest through the paid
    * activation; buys the level's car with paid coins, then starts the round.
    */
   static GameHarness careerLevel(int level) {
      // ENTER opens the career page. Beyond level 1, the paid activation on level 2 opens every
      // level first, so the right presses can then reach any level.
      GameHarness game = new GameHarness().start();
      game.press(KeyEvent.KEYCODE_ENTER);
      if(level > 1) {
         SMS.answerPaid = true;
         game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
         game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
         game.press(KeyEvent.KEYCODE_ENTER);
      }
      while(TrackConfig.level < level) {
         game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      }
      // ENTER opens car page 4, where the level's car is bought; the next ENTER starts the game in
      // phase 2. After 3 frames the round shows screen 1 with the player at rank 7, and the final
      // ENTER is needed before the race moves.
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(4, CarGameRenderer.pageState);
      buyCar(game, TrackConfig.levelCars[level]);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(2, GameView.gamePhase);
      game.frames(3);
      assertEquals(1, GameState.currentScreen());
      assertEquals(7, GameState.rank);
      game.press(KeyEvent.KEYCODE_ENTER);
      return game;
   }

   /** Buys the car page's car with paid coins, waiting the 3 s that payments keep apart. */
   static void buyCar(GameHarness game, int car) {
      // Each pass waits 61 frames, 3050 ms, which is more than the 3 s that payments must keep
      // apart, and then taps buy. With too few coins, the first pass buys coins through the
      // shortage dialog and a later pass buys the car. Car 0 is owned from the start, so for it
      // the loop never runs.
      while(Prefs.getInt("car" + car, -1) <= 0) {
         game.frames(61);
         game.tap(700, 450);
         game.button(DialogInterface.BUTTON_POSITIVE);
      }
   }

   /** Runs the round to its end with no input. */
   static void runToTheEnd(GameHarness game) {
      // At most 6000 frames, 300 s, are played. A round still running after that fails the
      // assertion below.
      for(int i = 0; i < 6000 && GameState.state == 1; ++i) {
         game.frames(1);
      }
      assertTrue(GameState.state == 2 || GameState.state == 3);
   }

   /** Drives as a player does: steers back towards the middle once the car is 3 m off it. */
   static void drive(GameHarness game) {
      // Steering uses hysteresis: a key is pressed once the offset passes 3 m and released once it
      // falls below 1 m, and in between the held key is kept. For example, at offset 3.5 LEFT is
      // held until the offset drops under 1.
      int held = 0;
      for(int i = 0; i < 6000 && GameState.state == 1; ++i) {
         int key = held;
         if(Math.abs(GameState.playerOffset) > 3.0F) {
            key = GameState.playerOffset > 0.0F ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
         } else if(Math.abs(GameState.playerOffset) < 1.0F) {
            key = 0;
         }
         // Each iteration does exactly one thing: a frame, a key release or a key press. Switching
         // from LEFT to RIGHT therefore takes one iteration to release the key and the next one to
         // press the new key.
         if(key == held) {
            game.frames(1);
         } else if(held != 0) {
            game.keyUp(held);
            held = 0;
         } else {
            game.keyDown(key);
            held = key;
         }
      }
      // Releases any key still held when the round ends, so the next round does not start with a
      // key down.
      if(held != 0) {
         game.keyUp(held);
      }
      assertTrue(GameState.state == 2 || GameState.state == 3);
   }

   @Test
   public void drivingWinsAStandardRoundThatStoresTheRecordPaysUnlocksAndShowsTheResult() {
      // Winning level 1 stores the elapsed time in seconds as its best and credits
      // RewardTable.table[2][1] coins. It raises unlocked levels to 3 and sdunlock to 2, scores at
      // least 60,000 and enables solo mode, with the new-record text and a toast that starts with
      // the unlock text.
      GameHarness game = careerLevel(1);
      drive(game);
      assertEquals(2, GameState.currentScreen());
      assertEquals(1, GameState.rank);
      int seconds = GameState.elapsedMinutes * 60 + GameState.elapsedSeconds;
      assertEquals(seconds, Prefs.getInt("mBest_1_1_0_0", -1));
      assertEquals(new RewardTable().table[2][1], Prefs.getInt("money", -1));
      assertEquals(3, TrackConfig.unlockedLevels);
      assertEquals(2, Prefs.getInt("sdunlock", -1));
      assertTrue(Prefs.getInt("score1_0_0_0", 0) >= 60000);
      assertTrue(GameState.soloEnabled);
      assertEquals("新纪录!", GameView.resultMessage);
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("新解锁!"));
   }

   @Test
   public void noInputLosesAStandardRound() {
      // Without input, level 0 is lost at a rank worse than the level's goal, with no coins, no
      // stored best and solo mode still off.
      GameHarness game = careerLevel(0);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertTrue(GameState.rank > TrackConfig.levelGoals[0]);
      assertEquals(0, Prefs.getInt("money", -1));
      assertEquals(-1, Prefs.getInt("mBest_0_0_0_0", -1));
      assertFalse(GameState.soloEnabled);
      assertEquals("你失败了... 再来一次!", GameView.resultMessage);
   }

   @Test
   public void aChaseAfterThePaidActivationIsWonByTheLeadShowsItsResultAndIsLostWithoutSteering() {
      // On level 2 the win comes from the lead: stage 3 is reached before the track's end, with
      // the player at least goal × 10 ahead of opponent 0. Money is the activation's 50,000 plus
      // RewardTable.table[3][10].
      GameHarness game = careerLevel(2);
      drive(game);
      assertEquals(2, GameState.currentScreen());
      assertEquals(3, GameState.stage);
      assertTrue(GameState.playerDistance < GameState.trackLength);
      assertTrue(GameState.playerDistance - GameState.opponentDistance[0] >= TrackConfig.levelGoals[2] * 10);
      assertEquals(50000 + new RewardTable().table[3][10], Prefs.getInt("money", -1));
      int seconds = GameState.elapsedMinutes * 60 + GameState.elapsedSeconds;
      assertEquals(seconds, Prefs.getInt("mBest_2_1_0_1", -1));
      assertEquals("新纪录!", GameView.resultMessage);
      assertEquals(String.format("用时: %02d:%02d", GameState.elapsedMinutes, GameState.elapsedSeconds), GameView.scoreText);

      // RIGHT then ENTER on the result screen retries. The clock restarts at 0, and a round left
      // without input is lost at stage 1 while the stored best is kept.
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(1, GameState.currentScreen());
      assertEquals(0, GameState.elapsedSeconds);
      game.press(KeyEvent.KEYCODE_ENTER);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertEquals(1, GameState.stage);
      assertEquals(seconds, Prefs.getInt("mBest_2_1_0_1", -1));
   }

   @Test
   public void survivalEndsWhenTheCarIsWreckedAndKeepsTheTextTexturesBounded() {
      GameHarness game = careerLevel(4);
      // Texture count before the round; after the round, no more than FontRenderer.CACHE_SIZE new
      // ones may exist, so text textures do not grow with the round's length.
      int textures = GameHarness.textures;
      drive(game);
      assertEquals(2, GameState.currentScreen());
      // On level 4 the round ends with damage of at least 100. The score above the level's goal
      // counts as the win and is stored as the best; the retry without input scores below the
      // goal.
      assertTrue(GameState.damage >= 100.0F);
      assertTrue(GameState.score > TrackConfig.levelGoals[4]);
      assertEquals(GameState.score, Prefs.getInt("mBest_4_1_0_2", -1));
      assertTrue(GameHarness.textures - textures <= FontRenderer.CACHE_SIZE);

      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.frames(3);
      game.press(KeyEvent.KEYCODE_ENTER);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertTrue(GameState.score < TrackConfig.levelGoals[4]);
   }

   @Test
   public void drivingWinsTheLastLevelWhichNeedsFirstPlaceAndRetryReplaysIt() {
      // Level 21 needs first place, and RIGHT then ENTER on its result screen replays level 21
      // from a zero clock.
      GameHarness game = careerLevel(21);
      assertEquals(1, TrackConfig.levelGoals[21]);
      drive(game);
      assertEquals(2, GameState.currentScreen());
      assertEquals(1, GameState.rank);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(21, TrackConfig.level);
      assertEquals(2, GameView.gamePhase);
      assertEquals(1, GameState.currentScreen());
      assertEquals(0, GameState.elapsedSeconds);
   }

   /** On the free mode's car page: picks the car, buying it with paid coins, and drives track 0. */
   static void freeRound(GameHarness game, int car) {
      // Steps right until the selected car reaches the one asked for. The first (700, 450) tap
      // goes to track page 2 and the second starts track 0.
      while(GameState.selectedCar < car) {
         game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      }
      buyCar(game, car);
      game.tap(700, 450);
      assertEquals(2, CarGameRenderer.pageState);
      game.tap(700, 450);
      game.frames(3);
      game.press(KeyEvent.KEYCODE_ENTER);
      drive(game);
      assertEquals(2, GameState.currentScreen());
      assertEquals(1, GameState.rank);
   }

   @Test
   public void freeModeRacesTheSameFieldWhicheverCarDrives() {
      GameHarness game = new GameHarness().start();
      SMS.answerPaid = true;
      game.tap(600, 210);
      game.tap(100, 200);
      freeRound(game, 0);
      // Opponent top speeds and the race time of the car 0 round are kept. (270, 360) on the
      // result screen and (100, 450) then lead back to car page 4. The car 1 round must face the
      // same opponent speeds and finish in less time.
      float[] field = GameState.opponentTopSpeed.clone();
      float time = GameState.raceTime;
      game.tap(270, 360);
      game.tap(100, 450);
      assertEquals(4, CarGameRenderer.pageState);
      freeRound(game, 1);
      assertTrue(java.util.Arrays.equals(field, GameState.opponentTopSpeed));
      assertTrue(GameState.raceTime < time);
   }

   /**
    * Starts the waiting round and lets it run without input, which must end in a loss.
    */
   static void raceOffTheRoad(GameHarness game) {
      game.frames(3);
      game.press(KeyEvent.KEYCODE_ENTER);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
   }

   @Test
   public void resultChoicesByKeysLeaveRetryAndMoveOnToTheActivation() {
      GameHarness game = careerLevel(0);
      runToTheEnd(game);
      // On the lost result screen, LEFT selects mode index 0 and ENTER returns to menu phase 3 on
      // career page 10. Two ENTERs then reopen the car page and start level 0 again, since car 0
      // is owned.
      game.press(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(0, GameView.modeIndex);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(3, GameView.gamePhase);
      assertEquals(10, CarGameRenderer.pageState);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.press(KeyEvent.KEYCODE_ENTER);
      raceOffTheRoad(game);
      // Two rights then ENTER retries level 0, while LEFT then ENTER moves on to level 1. A lost
      // level 1 with the default choice tries locked level 2, which sends the activation SMS and
      // keeps result screen 3 while the phase goes to 3.
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(2, GameView.gamePhase);
      assertEquals(0, TrackConfig.level);
      assertEquals(1, GameState.currentScreen());
      raceOffTheRoad(game);
      game.press(KeyEvent.KEYCODE_DPAD_LEFT);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(1, TrackConfig.level);
      assertEquals(2, GameView.gamePhase);
      raceOffTheRoad(game);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(3, GameView.gamePhase);
      assertTrue(SMS.lastMessage.startsWith("该关卡还没有开通"));
      assertEquals(3, GameState.currentScreen());
   }

   @Test
   public void resultChoicesByTouch() {
      GameHarness game = careerLevel(0);
      drive(game);
      // After a win, (410, 360) moves on to level 1. The same tap does nothing on a lost result,
      // and (540, 360) restarts level 1, showing screen 4 right after the tap. (270, 360) leaves
      // for menu phase 3.
      game.tap(410, 360);
      assertEquals(1, TrackConfig.level);
      assertEquals(2, GameView.gamePhase);
      raceOffTheRoad(game);
      game.tap(410, 360);
      assertEquals(3, GameState.currentScreen());
      game.tap(540, 360);
      assertEquals(1, TrackConfig.level);
      assertEquals(4, GameState.currentScreen());
      raceOffTheRoad(game);
      game.tap(270, 360);
      assertEquals(3, GameView.gamePhase);
   }

   @Test
   public void thePauseDialogContinuesOrLeaves() {
      GameHarness game = careerLevel(0);
      // BACK opens the pause dialog, and the player's distance must not change over 20 frames.
      // Negative resumes the round and the car moves on, while positive leaves to menu phase 3
      // with no dialog left.
      game.frames(20);
      game.press(KeyEvent.KEYCODE_BACK);
      assertTrue(GameState.isPaused());
      float distance = GameState.playerDistance;
      game.frames(20);
      assertEquals(distance, GameState.playerDistance, 0.0F);
      game.button(DialogInterface.BUTTON_NEGATIVE);
      assertFalse(GameState.isPaused());
      game.frames(20);
      assertTrue(GameState.playerDistance > distance);
      game.press(KeyEvent.KEYCODE_BACK);
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertEquals(3, GameView.gamePhase);
      assertNull(GameHarness.dialog());
   }

   @Test
   public void steeringByKeysTiltAndTouchMovesTheCar() {
      GameHarness game = careerLevel(0);
      game.frames(10);
      // Holding LEFT lowers the offset, and releasing it zeros steerOffset. In control mode 0, a
      // tilt of -3 also lowers it. In control mode 1, a touch at (700, 240) on the right half
      // raises it, and after the touch ends the offset may drift less than 0.5 over 5 frames.
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      float offset = GameState.playerOffset;
      game.frames(5);
      assertTrue(GameState.playerOffset < offset);
      game.keyUp(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(0.0F, GameState.steerOffset, 0.0F);

      GameState.controlMode = 0;
      game.tilt(-3.0F);
      offset = GameState.playerOffset;
      game.frames(5);
      assertTrue(GameState.playerOffset < offset);
      game.tilt(0.0F);

      GameState.controlMode = 1;
      game.touchDown(700, 240);
      offset = GameState.playerOffset;
      game.frames(5);
      assertTrue(GameState.playerOffset > offset);
      game.touchUp(700, 240);
      offset = GameState.playerOffset;
      game.frames(5);
      assertEquals(offset, GameState.playerOffset, 0.5F);
   }
}
