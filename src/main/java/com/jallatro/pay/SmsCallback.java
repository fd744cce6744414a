/*
 * A callback handed to SMS.a for one payment request; it remembers the item name the request began
 * with. a() and b() both send the game back to state 1 (unless it is in state 2 or 3) and clear
 * the shop selection, and a() may also report status −1. a(String) applies the purchase, either
 * unlocking every track plus 50,000 coins in mode 1000 or crediting coins chosen by item name in
 * mode 100. It then reports status 2, sets PayManager.paid and stamps both pay times that
 * requestPay throttles on.
 */
package com.jallatro.pay;

import android.util.Log;

import cn.game189.sms.f;

import com.brivira.car3d2.Billing;
import com.brivira.car3d2.GameState;
import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.session.GameView;
import com.jallatro.pay.util.PubUtils;

final class SmsCallback
  implements f
{
  final PayManager owner;
  /**
   * Holds the itemName from startSmsPay and is matched against the same names in the same order.
   */
  private final String  payCode;

  SmsCallback(PayManager payManager, String code)
  {
	  owner = payManager;
	  payCode = code;
  }

  @Override
  public final void a()
  {

    // The stringified millis value becomes the order number argument of every report this callback
    // sends.
    owner.callbackTime = System.currentTimeMillis();
    if ((GameState.state != 2) && (GameState.state != 3))
    {
      GameState.waitCounter = 0;
      GameState.state = 1;
    }
    CarGameRenderer.shopItemIndex = -1;
    if (owner.payMode == 1000)
    {
      // Reports status −1 with an empty amount, using whichever smsCode the shared PayManager
      // currently holds.
      PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
    }
    else if (owner.payMode == 100)
    {
      if (payCode.equals(""))
      	PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
      else if (payCode.equals(""))

    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", PubUtils.getImei(this.owner.activity));
    }
  }

  @Override
  public final void a(String message)
  {
    owner.callbackTime = System.currentTimeMillis();
    Log.i("SMSListener", message + "已计费完成,关卡已打开。");
    if (owner.payMode == 1000)
    {
        // Writes 1000 to both the stored preferences and the in-memory TrackConfig counters, so
        // the unlock applies now and after a restart.
        Prefs.putInt("unlockedtracks", 1000);
        Prefs.putInt("unlockedsolotracks", 1000);
        TrackConfig.unlockedFreeTracks = 1000;
        TrackConfig.unlockedLevels = 1000;
        // Reads money with default 0. The coin branches below use default −1, so a first 500,000
        // credit with no stored value writes 499,999.
        Prefs.putInt("money", 50000 + Prefs.getInt("money", 0));
        if ((GameState.state != 2) && (GameState.state != 3))
        {
          GameState.waitCounter = 0;
          GameState.state = 1;
        }
        Billing.instance.onFullUnlock();
        PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));

    }
    else if (owner.payMode == 100)
    {
        // Branch order matches startSmsPay's, so each credited amount equals the one its prompt
        // offers, e.g. the 8-yuan prompt's two million coins.
        if (payCode.equals(""))
        {
            Prefs.putInt("money", 2000000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 1500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 1000000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 2500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {

            Prefs.putInt("money", 3750000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", PubUtils.getImei(this.owner.activity));
        }
    }else{
      // Modes other than 100 and 1000 credit nothing in this method.
      String modeText = "";
      if (owner.payMode == 0)
        modeText = CarGameRenderer.speedBoostName;
      if (owner.payMode == 1)
        modeText = CarGameRenderer.missileName;
      if (owner.payMode == 2)
        modeText = CarGameRenderer.doubleMissileName;
      if (owner.payMode == 3)
        modeText = CarGameRenderer.mineName;
    }


    // During game phase 2, being on screen 5 forces state 1.
    if (GameView.gamePhase == 2)
    {
        GameState l_gameS = GameView.gameState2;
      if (GameState.currentScreen() == 5)
        GameState.state = 1;
    }
      // These run for every mode. Stamping both lastPayTime fields makes requestPay reject further
      // attempts for 3 seconds.
      PayManager.paid = true;
      CarGameRenderer.shopItemIndex = -1;
      CarGameRenderer.pendingNote = "";
      CarGameRenderer.lastText = "";
      owner.lastPayTime = System.currentTimeMillis();
      Billing.lastPayTime = System.currentTimeMillis();
  }

  /**
   * Only resets the game state and shop selection; it sends no report and leaves the pay times
   * untouched.
   */
  @Override
  public final void b()
  {
    if ((GameState.state != 2) && (GameState.state != 3))
    {
      GameState.waitCounter = 0;
      GameState.state = 1;
    }
    CarGameRenderer.shopItemIndex = -1;
  }
}
