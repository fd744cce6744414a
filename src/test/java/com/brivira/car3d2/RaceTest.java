package com.brivira.car3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.game189.sms.SMS;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.session.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {
   /** Starts the game with the career open up to the level, and that level's car owned. */
   static GameHarness careerLevel(int level, int wonByPlay) {
      GameHarness game = new GameHarness().start();
      Prefs.putInt("sdunlock", wonByPlay);
      Prefs.putInt("unlockedtracks", Math.max(2, level + 1));
      Prefs.putInt("car" + TrackConfig.levelCars[level], 1);
      Billing.instance.onFullUnlock();
      game.press(KeyEvent.KEYCODE_ENTER);
      while(TrackConfig.level < level) {
         game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      }
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(4, CarGameRenderer.pageState);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(2, GameView.gamePhase);
      game.frames(3);
      assertEquals(1, GameState.currentScreen());
      assertEquals(7, GameState.rank);
      game.press(KeyEvent.KEYCODE_ENTER);
      return game;
   }

   static void runToTheEnd(GameHarness game) {
      for(int i = 0; i < 6000 && GameState.state == 1; ++i) {
         game.frames(1);
      }
      assertTrue(GameState.state == 2 || GameState.state == 3);
   }

   @Test
   public void aWonStandardRoundStoresTheRecordPaysUnlocksAndShowsTheResult() {
      GameHarness game = careerLevel(1, 1);
      runToTheEnd(game);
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
   public void aStandardRoundOffTheRoadIsLost() {
      GameHarness game = careerLevel(0, 1);
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertEquals(7, GameState.rank);
      assertEquals(0, Prefs.getInt("money", -1));
      assertEquals(-1, Prefs.getInt("mBest_0_0_0_0", -1));
      assertFalse(GameState.soloEnabled);
      assertEquals("你失败了... 再来一次!", GameView.resultMessage);
   }

   @Test
   public void aChaseIsWonByTheLeadBeforeTheLineAndLostBehindIt() {
      GameHarness game = careerLevel(2, 2);
      runToTheEnd(game);
      assertEquals(2, GameState.currentScreen());
      assertEquals(3, GameState.stage);
      assertTrue(GameState.playerDistance < GameState.trackLength);
      assertTrue(GameState.playerDistance - GameState.opponentDistance[0] >= TrackConfig.levelGoals[2] * 10);
      assertEquals(new RewardTable().table[3][10], Prefs.getInt("money", -1));

      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(1, GameState.currentScreen());
      assertEquals(0, GameState.elapsedSeconds);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.keyDown(KeyEvent.KEYCODE_DPAD_RIGHT);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertEquals(1, GameState.stage);
   }

   @Test
   public void survivalCountsMetresUntilTheCarIsWrecked() {
      GameHarness game = careerLevel(4, 4);
      while(GameState.score <= TrackConfig.levelGoals[4]) {
         game.frames(1);
      }
      assertEquals(1, GameState.state);
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      runToTheEnd(game);
      assertEquals(2, GameState.currentScreen());
      assertTrue(GameState.score > TrackConfig.levelGoals[4]);
      assertEquals(GameState.score, Prefs.getInt("mBest_4_1_0_2", -1));
      assertEquals(new RewardTable().table[5][0], Prefs.getInt("money", -1));

      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.frames(3);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      runToTheEnd(game);
      assertEquals(3, GameState.currentScreen());
      assertTrue(GameState.score < TrackConfig.levelGoals[4]);
   }

   static void raceOffTheRoad(GameHarness game) {
      game.frames(3);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      runToTheEnd(game);
      game.keyUp(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(3, GameState.currentScreen());
   }

   @Test
   public void resultChoicesByKeysLeaveRetryAndMoveOnToTheActivation() {
      GameHarness game = careerLevel(0, 1);
      runToTheEnd(game);
      game.press(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(0, GameView.modeIndex);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(3, GameView.gamePhase);
      assertEquals(10, CarGameRenderer.pageState);
      game.press(KeyEvent.KEYCODE_ENTER);
      game.press(KeyEvent.KEYCODE_ENTER);
      raceOffTheRoad(game);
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
      GameHarness game = careerLevel(0, 1);
      runToTheEnd(game);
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
   public void theNextLevelNotYetWonByPlayShowsTheUnlockPrompt() {
      GameHarness game = careerLevel(0, 0);
      game.keyDown(KeyEvent.KEYCODE_DPAD_LEFT);
      runToTheEnd(game);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals("通过前一关即可解锁本关.", ShadowToast.getTextOfLatestToast());
      assertEquals(0, TrackConfig.level);
   }

   @Test
   public void thePauseDialogContinuesOrLeaves() {
      GameHarness game = careerLevel(0, 1);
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
      GameHarness game = careerLevel(0, 1);
      game.frames(10);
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
