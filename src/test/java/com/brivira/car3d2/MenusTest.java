/*
 * Robolectric tests that drive the game's menus through GameHarness with key presses, taps at
 * 800x480 points and dialog buttons. After each step they check CarGameRenderer.pageState, the
 * showing dialog's title, the latest toast or values in Prefs. Every test starts its own harness
 * and, apart from the settings test's restart, works from main menu page 1, to which each back tap
 * or BACK press is expected to return. The title() helper lets a test identify a dialog by its
 * title text.
 */
package com.brivira.car3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.game189.sms.SMS;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.ScreenSize;
import com.brivira.car3d2.engine.audio.MusicPlayer;
import com.brivira.car3d2.engine.audio.SoundEffects;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.session.GameView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
   /**
    * Casts the harness's current dialog to android.app.AlertDialog, so a showing dialog of another
    * kind fails the test with ClassCastException rather than returning a title.
    */
   static String title() {
      return shadowOf((android.app.AlertDialog)GameHarness.dialog()).getTitle().toString();
   }

   @Test
   public void startsToTheMainMenuWithCarZeroOwned() {
      // A fresh start must land in game phase 3 on page 1, must have stored car 0 as owned (value
      // 1), and must have written the carrier SDK line as the first log of tag WoApplication.
      new GameHarness().start();
      assertEquals(3, GameView.gamePhase);
      assertEquals(1, CarGameRenderer.pageState);
      assertEquals(1, Prefs.getInt("car0", -1));
      assertEquals("carrier SDK init: 0 ready", ShadowLog.getLogsForTag("WoApplication").get(0).msg);
   }

   @Test
   public void mainMenuKeysWrapAndEnterOpensEachEntry() {
      GameHarness game = new GameHarness().start();
      // Up from entry 0 wraps to entry 6 and down from 6 wraps back to 0; the loops below rely on
      // this wrap to reach any entry by pressing down only.
      game.press(KeyEvent.KEYCODE_DPAD_UP);
      assertEquals(6, CarGameRenderer.selectedButton);
      game.press(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals(0, CarGameRenderer.selectedButton);
      // Entries 0 to 4 open pages 10, 6, 1, 5 and 55. Entry 2 leaves the page at 1, so no BACK is
      // pressed for it, and after the loop a toast is expected to have been shown.
      int[] pages = {10, 6, 1, 5, 55};
      for(int entry = 0; entry < pages.length; ++entry) {
         while(CarGameRenderer.selectedButton != entry) {
            game.press(KeyEvent.KEYCODE_DPAD_DOWN);
         }
         game.press(KeyEvent.KEYCODE_ENTER);
         assertEquals(pages[entry], CarGameRenderer.pageState);
         if(entry != 2) {
            game.press(KeyEvent.KEYCODE_BACK);
         }
         assertEquals(1, CarGameRenderer.pageState);
      }
      assertEquals("此功能暂时无法使用。", ShadowToast.getTextOfLatestToast());
      // Entry 5 opens the exit dialog; its negative button closes it without leaving. One more
      // down then reaches entry 6, which opens the redeem dialog that PaymentsTest fills in.
      while(CarGameRenderer.selectedButton != 5) {
         game.press(KeyEvent.KEYCODE_DPAD_DOWN);
      }
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals("退出游戏？", title());
      game.button(DialogInterface.BUTTON_NEGATIVE);
      game.press(KeyEvent.KEYCODE_DPAD_DOWN);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals("金币或激活码兑换", title());
   }

   @Test
   public void mainMenuTouchesReachEveryPage() {
      GameHarness game = new GameHarness().start();
      // Row i is one page: tapping spots[i] must open pages[i], and tapping backs[i] must return
      // to page 1. The back control sits bottom left at (100, 450) on some pages and bottom right
      // at (700, 450) on others.
      float[][] spots = {{600, 130}, {600, 210}, {600, 290}, {600, 380}, {600, 30}, {750, 30}};
      int[] pages = {10, 7, 6, 88, 5, 55};
      float[][] backs = {{100, 450}, {700, 450}, {100, 450}, {100, 450}, {700, 450}, {700, 450}};
      for(int i = 0; i < spots.length; ++i) {
         game.tap(spots[i][0], spots[i][1]);
         assertEquals(pages[i], CarGameRenderer.pageState);
         game.tap(backs[i][0], backs[i][1]);
         assertEquals(1, CarGameRenderer.pageState);
      }
      game.tap(500, 30);
      assertEquals("金币或激活码兑换", title());
   }

   @Test
   public void settingsAndSoundPagesToggleAndPersistAndTheStartRestoresThem() {
      GameHarness game = new GameHarness().start();
      // (600, 290) opens settings page 6. The taps at y 230, 300 and 380 flip cockpitView, step
      // controlMode by one modulo 3, and flip lowEnd.
      game.tap(600, 290);
      assertEquals(6, CarGameRenderer.pageState);
      boolean view = GameState.cockpitView;
      boolean display = ScreenSize.lowEnd;
      int control = GameState.controlMode;
      game.tap(200, 230);
      game.tap(200, 300);
      game.tap(200, 380);
      assertEquals(!view, GameState.cockpitView);
      assertEquals((control + 1) % 3, GameState.controlMode);
      assertEquals(!display, ScreenSize.lowEnd);
      // Two downs and ENTER reach the control row and step the mode again. For example, control 2
      // becomes 0 after the tap and 1 after the key, which is (2 + 2) % 3.
      game.press(KeyEvent.KEYCODE_DPAD_DOWN);
      game.press(KeyEvent.KEYCODE_DPAD_DOWN);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals((control + 2) % 3, GameState.controlMode);
      // (200, 140) on settings opens sound page 14. On that page the taps at y 140, 230 and 300
      // flip mute, music and vibrate, and ENTER on the preselected row flips mute back.
      game.tap(200, 140);
      assertEquals(14, CarGameRenderer.pageState);
      boolean music = MusicPlayer.enabled;
      boolean vibrate = Prefs.vibrate;
      boolean muted = SoundEffects.isMuted();
      game.tap(200, 140);
      game.tap(200, 230);
      game.tap(200, 300);
      assertEquals(!muted, SoundEffects.isMuted());
      assertEquals(!music, MusicPlayer.enabled);
      assertEquals(!vibrate, Prefs.vibrate);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(muted, SoundEffects.isMuted());
      game.tap(100, 450);
      assertEquals(6, CarGameRenderer.pageState);

      // The in-memory values are put back to what they were before the taps. The restart below can
      // only show the toggled values if it reloads them from storage. Mute ends where it began
      // because it was flipped twice.
      GameState.cockpitView = view;
      GameState.controlMode = control;
      ScreenSize.lowEnd = display;
      MusicPlayer.enabled = music;
      Prefs.vibrate = vibrate;
      new GameHarness().start();
      assertEquals(!view, GameState.cockpitView);
      assertEquals((control + 2) % 3, GameState.controlMode);
      assertEquals(!display, ScreenSize.lowEnd);
      assertEquals(!music, MusicPlayer.enabled);
      assertEquals(!vibrate, Prefs.vibrate);
      assertEquals(muted, SoundEffects.isMuted());
   }

   @Test
   public void careerPageBrowsesAndShowsTheBestRecord() throws Exception {
      GameHarness game = new GameHarness().start();
      // A stored best of 125 s for level 1 must show as "02:05" (2 × 60 + 5) once level 1 is
      // selected. The text is read from the private static bestTimeText by reflection.
      Prefs.putInt("mBest_1_1_0_0", 125);
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(10, CarGameRenderer.pageState);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(1, TrackConfig.level);
      Field best = CarGameRenderer.class.getDeclaredField("bestTimeText");
      best.setAccessible(true);
      assertEquals("02:05", best.get(null));
      // The tap at (760, 350) steps to the next level like DPAD_RIGHT. Level 2 has no stored best,
      // so the text switches to the unfinished string.
      game.tap(760, 350);
      assertEquals(2, TrackConfig.level);
      assertEquals("未完成", best.get(null));
      game.press(KeyEvent.KEYCODE_DPAD_LEFT);
      // ENTER on level 1 opens car page 4 with that level's car from TrackConfig.levelCars
      // preselected.
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(4, CarGameRenderer.pageState);
      assertEquals(TrackConfig.levelCars[1], GameState.selectedCar);
   }

   @Test
   public void freeModeGoesFromModePageToCarPageToTrackPage() {
      GameHarness game = new GameHarness().start();
      // (600, 210) opens mode page 7, and (400, 200) picks race mode 1 and goes on to car page 4;
      // (700, 450) then advances to track page 2.
      game.tap(600, 210);
      assertEquals(7, CarGameRenderer.pageState);
      game.tap(400, 200);
      assertEquals(4, CarGameRenderer.pageState);
      assertEquals(1, TrackConfig.raceMode);
      game.tap(700, 450);
      assertEquals(2, CarGameRenderer.pageState);
      // Track selection wraps: left from track 0 gives 7 and right from 7 gives 0. The tap at
      // (760, 350) acts like right.
      game.press(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(7, TrackConfig.freeTrack);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(0, TrackConfig.freeTrack);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(1, TrackConfig.freeTrack);
      game.tap(760, 350);
      assertEquals(2, TrackConfig.freeTrack);
      // Track 2 is locked, so starting it sends the activation SMS and leaves the game in menu
      // phase 3 instead of starting a race.
      game.tap(700, 450);
      assertTrue(SMS.lastMessage.startsWith("该关卡还没有开通"));
      assertEquals(3, GameView.gamePhase);
   }

   @Test
   public void carPageBrowsesBuysWithEnoughCoinsAndOffersCoinsWhenShort() {
      GameHarness game = new GameHarness().start();
      // DPAD_RIGHT and the tap at (780, 100) select the next car, and (220, 100) the previous one.
      game.tap(600, 210);
      game.tap(100, 200);
      assertEquals(4, CarGameRenderer.pageState);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(1, GameState.selectedCar);
      game.tap(780, 100);
      assertEquals(2, GameState.selectedCar);
      game.tap(220, 100);
      assertEquals(1, GameState.selectedCar);
      // With 2,000,000 coins, buying car 1 leaves 720,000, so it costs 1,280,000. Car 2 costs more
      // than what remains, so the shortage dialog appears.
      Prefs.putInt("money", 2000000);
      game.tap(700, 450);
      assertEquals("购买赛车", title());
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertEquals(720000, Prefs.getInt("money", -1));
      assertEquals(1, Prefs.getInt("car1", -1));
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.tap(700, 450);
      assertEquals("金币不足", title());
      // The shortage dialog's positive button sends the coin-purchase SMS. This test leaves
      // SMS.answerPaid unset, and it expects money to stay at 720,000, car 2 to stay unowned and
      // the purchase flag to be cleared.
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertTrue(SMS.lastMessage.startsWith("8元钱可购得200万游戏金币"));
      assertEquals(720000, Prefs.getInt("money", -1));
      assertEquals(-1, Prefs.getInt("car2", -1));
      assertFalse(CarGameRenderer.purchaseDialogShown);
   }

   @Test
   public void shopPicksItemsAndCounts() {
      GameHarness game = new GameHarness().start();
      // (600, 380) opens shop page 88, and (100, 130) selects item 0, whose name becomes the last
      // drawn text. The three taps at y 200 must end with an item count of 11, and (550, 300)
      // clears the selection to -1.
      game.tap(600, 380);
      assertEquals(88, CarGameRenderer.pageState);
      game.tap(100, 130);
      assertEquals(0, CarGameRenderer.shopItemIndex);
      assertEquals(CarGameRenderer.speedBoostName, CarGameRenderer.lastText);
      game.tap(400, 200);
      game.tap(520, 200);
      game.tap(520, 200);
      assertEquals(11, CarGameRenderer.instance.itemCount);
      game.tap(550, 300);
      assertEquals(-1, CarGameRenderer.shopItemIndex);
   }

   @Test
   public void aboutHelpTeachAndTheExitDialog() {
      GameHarness game = new GameHarness().start();
      // About page 5 opens from (600, 30) and help page 55 from (750, 30). (100, 460) on the help
      // page starts Car3DTeachActivity, which is built here from that intent; a single touch-up
      // finishes it.
      game.tap(600, 30);
      assertEquals(5, CarGameRenderer.pageState);
      game.tap(700, 450);
      game.tap(750, 30);
      assertEquals(55, CarGameRenderer.pageState);
      game.tap(100, 460);
      Intent teach = shadowOf(game.activity).getNextStartedActivity();
      assertEquals(Car3DTeachActivity.class.getName(), teach.getComponent().getClassName());
      Car3DTeachActivity teachActivity = Robolectric.buildActivity(Car3DTeachActivity.class, teach).setup().get();
      teachActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
      assertTrue(teachActivity.isFinishing());
      game.tap(700, 450);
      // (100, 450) on the main menu opens the exit dialog. Negative closes the dialog and keeps
      // the activity running, while positive finishes the activity.
      game.tap(100, 450);
      assertEquals("退出游戏？", title());
      game.button(DialogInterface.BUTTON_NEGATIVE);
      assertNull(GameHarness.dialog());
      assertFalse(game.activity.isFinishing());
      game.tap(100, 450);
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertTrue(game.activity.isFinishing());
   }
}
