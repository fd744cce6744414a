/*
 * Robolectric tests of the paid paths: level activation, coin purchases, the shop's package list
 * and redeem codes. The SMS stub records lastMessage, lastSmsCode and lastOrderId, and its
 * answerPaid flag decides whether a payment succeeds. Charge reports are saved by background
 * threads into the Setting_DB entry "chargelist", which queuedReports polls. Redeem codes go over
 * HTTP to a local HttpServer whose RedeemServer handler answers according to the code sent.
 */
package com.brivira.car3d2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import cn.game189.sms.SMS;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.level.TrackConfig;
import com.jallatro.pay.PayManager;
import com.jallatro.pay.util.Setting_DB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
   /**
    * The message text the activation SMS starts with, matched with startsWith after each
    * locked-level start.
    */
   static final String ACTIVATION = "该关卡还没有开通，请进行全部关卡激活";

   /** Waits for the report queue's threads to save a report in chargelist. */
   static String queuedReports(GameHarness game) throws InterruptedException {
      // Polls up to 500 times at 20 ms intervals, about 10 s in all, because the report is written
      // on other threads. A null or empty setting counts as not yet saved, and null is returned if
      // nothing appears in time.
      Setting_DB db = new Setting_DB(game.activity);
      for(int i = 0; i < 500; ++i) {
         String saved = db.readSetting("chargelist");
         if(saved != null && saved.length() > 0) {
            return saved;
         }
         Thread.sleep(20);
      }
      return null;
   }

   /**
    * Opens the career page and steps right twice to level 2, which is locked while only levels 0
    * and 1 are open; the caller's ENTER then triggers activation.
    */
   static GameHarness onLockedLevel() {
      GameHarness game = new GameHarness().start();
      game.press(KeyEvent.KEYCODE_ENTER);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      return game;
   }

   @Test
   public void anUnpaidActivationWithoutSimCreditsNothingResetsAndQueuesItsReport() throws Exception {
      GameHarness game = onLockedLevel();
      TelephonyManager phone = (TelephonyManager)game.activity.getSystemService(Context.TELEPHONY_SERVICE);
      // With the subscriber id cleared, the report's imei field must carry the device id set here.
      // The counters below are set to non-default values so the test can show that a failed
      // payment resets them.
      shadowOf(phone).setSubscriberId(null);
      shadowOf(phone).setDeviceId("860000000000001");
      GameState.waitCounter = 9;
      CarGameRenderer.shopItemIndex = 3;
      game.press(KeyEvent.KEYCODE_ENTER);
      // An unpaid activation leaves an empty order id and uses PayManager's unlock code. Levels
      // stay at 2 and money at 0, the wait counter returns to 0, state 1 is kept and the shop
      // selection returns to -1. The queued report carries status -1.
      assertEquals("", SMS.lastOrderId);
      assertEquals(PayManager.instance.unlockCode, SMS.lastSmsCode);
      assertTrue(SMS.lastMessage.startsWith(ACTIVATION));
      assertEquals(2, TrackConfig.unlockedLevels);
      assertEquals(0, Prefs.getInt("money", -1));
      assertEquals(0, GameState.waitCounter);
      assertEquals(1, GameState.state);
      assertEquals(-1, CarGameRenderer.shopItemIndex);
      String reports = queuedReports(game);
      assertTrue(reports, reports.contains("&status=-1&"));
      assertTrue(reports, reports.contains("&imei=860000000000001&"));
   }

   @Test
   public void aPaidActivationOpensAllLevelsAddsCoinsAndQueuesItsReport() throws Exception {
      GameHarness game = onLockedLevel();
      SMS.answerPaid = true;
      // A paid activation raises levels and free tracks to 1000 and stores 1000 under
      // unlockedtracks. It credits 50,000 coins and sets both the pay time and PayManager.paid;
      // its report carries status 2.
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(1000, TrackConfig.unlockedLevels);
      assertEquals(1000, TrackConfig.unlockedFreeTracks);
      assertEquals(1000, Prefs.getInt("unlockedtracks", -1));
      assertEquals(50000, Prefs.getInt("money", -1));
      assertTrue(Billing.lastPayTime > 0L);
      assertTrue(PayManager.paid);
      String reports = queuedReports(game);
      assertTrue(reports, reports.contains("&status=2&"));
      assertTrue(reports, reports.contains("&imei=460001234567890&"));
      // After activation the same ENTER on level 2 goes on to car page 4 instead of paying again.
      game.press(KeyEvent.KEYCODE_ENTER);
      assertEquals(4, CarGameRenderer.pageState);
   }

   @Test
   public void paidCoinsWhenACarCostsTooMuchAndTooFrequentPayments() {
      GameHarness game = new GameHarness().start();
      SMS.answerPaid = true;
      game.tap(600, 210);
      game.tap(100, 200);
      // Car 1 costs more than the starting 0 coins, so the positive button buys coins. The order
      // id starts with paycash8 and money becomes 2,000,000.
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.tap(700, 450);
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertTrue(SMS.lastOrderId.startsWith("paycash8"));
      assertEquals(2000000, Prefs.getInt("money", -1));
      // Two more rights reach a car whose price exceeds 2,000,000, so the coin offer appears
      // again. A second payment this soon is refused with the 3-second toast, and the money stays
      // unchanged.
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.press(KeyEvent.KEYCODE_DPAD_RIGHT);
      game.tap(700, 450);
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertEquals("您好,您的支付过于频繁,请3秒后再试。", ShadowToast.getTextOfLatestToast());
      assertEquals(2000000, Prefs.getInt("money", -1));
   }

   @Test
   public void theShopsChoiceDialogListsThePackagesAndItsDismissResetsTheItem() {
      GameHarness game = new GameHarness().start();
      game.tap(600, 380);
      // (100, 390) on the shop opens a choice dialog of six packages whose first entry matches
      // R.array.items_ct. Dismissing it resets the shop selection to -1 and leaves no dialog
      // showing.
      game.tap(100, 390);
      AlertDialog dialog = (AlertDialog)GameHarness.dialog();
      assertEquals(6, shadowOf(dialog).getItems().length);
      assertEquals(game.activity.getResources().getStringArray(R.array.items_ct)[0], shadowOf(dialog).getItems()[0].toString());
      game.button(DialogInterface.BUTTON_POSITIVE);
      assertEquals(-1, CarGameRenderer.shopItemIndex);
      assertNull(GameHarness.dialog());
   }

   /**
    * Answers each redeem request with a JSON paycode array holding a name, the amount 5000, the
    * code and a type. The code is cut from the query between "paycode=" (8 characters) and
    * "&gamename", so "paycode=COINS&gamename=x" gives COINS. COINS maps to cash, OPEN to game_jh,
    * OPENCOINS to game_jh_cash, and any other code to none.
    */
   static final class RedeemServer implements HttpHandler {
      @Override
      public void handle(HttpExchange exchange) throws java.io.IOException {
         String query = exchange.getRequestURI().getQuery();
         String code = query.substring(query.indexOf("paycode=") + 8, query.indexOf("&gamename"));
         String type = code.equals("COINS") ? "cash" : code.equals("OPEN") ? "game_jh" : code.equals("OPENCOINS") ? "game_jh_cash" : "none";
         byte[] body = ("{\"paycode\":[\"全部关卡\",\"5000\",\"" + code + "\",\"" + type + "\"]}").getBytes("UTF-8");
         exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
         exchange.sendResponseHeaders(200, body.length);
         OutputStream out = exchange.getResponseBody();
         out.write(body);
         out.close();
      }
   }

   /**
    * (500, 30) on the main menu opens the redeem dialog; the code is typed into its field and
    * sent. Idling the main looper runs the tasks queued there, so the credits and toast exist
    * before the caller asserts.
    */
   static void redeem(GameHarness game, String code) {
      game.tap(500, 30);
      game.type(code);
      game.button(DialogInterface.BUTTON_POSITIVE);
      shadowOf(Looper.getMainLooper()).idle();
   }

   @Test
   public void redeemCodesCreditCoinsOpenLevelsOrSayWhatWentWrong() throws Exception {
      // Port 0 makes the server take a free port, which is then written into payUrl so redeem
      // requests reach it.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/pay", new RedeemServer());
      server.start();
      GameHarness game = new GameHarness().start();
      try {
         CarGameRenderer.instance.payUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
         // Each valid code adds 5000 coins: COINS alone gives 5000, OPEN gives 10,000 and also
         // opens all levels, and OPENCOINS gives 15,000. WRONG maps to type none, so it only shows
         // the invalid-code toast.
         redeem(game, "COINS");
         assertEquals(5000, Prefs.getInt("money", -1));
         assertEquals("恭喜您,您已成功兑换5000金币", ShadowToast.getTextOfLatestToast());
         redeem(game, "WRONG");
         assertEquals("兑换码无效,请重新输入兑换码.", ShadowToast.getTextOfLatestToast());
         assertEquals(5000, Prefs.getInt("money", -1));
         redeem(game, "OPEN");
         assertEquals(1000, TrackConfig.unlockedLevels);
         assertEquals(10000, Prefs.getInt("money", -1));
         assertEquals("恭喜您,您已成功兑换全部关卡", ShadowToast.getTextOfLatestToast());
         // The stored track counts are set back to 2 and onFullUnlock is run before OPENCOINS,
         // which is then expected to raise the free tracks to 1000.
         Prefs.putInt("unlockedtracks", 2);
         Prefs.putInt("unlockedsolotracks", 2);
         Billing.instance.onFullUnlock();
         redeem(game, "OPENCOINS");
         assertEquals(1000, TrackConfig.unlockedFreeTracks);
         assertEquals(15000, Prefs.getInt("money", -1));
      } finally {
         server.stop(0);
      }
      // With the server stopped the request cannot connect, so the failure toast appears and the
      // money stays at 15,000.
      redeem(game, "COINS");
      assertEquals("连接兑换服务器失败,请检查您的网络或稍候再试.", ShadowToast.getTextOfLatestToast());
      assertEquals(15000, Prefs.getInt("money", -1));
   }
}
