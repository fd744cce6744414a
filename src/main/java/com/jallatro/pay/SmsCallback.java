package com.jallatro.pay;

import android.util.Log;

import cn.game189.sms.f;

import com.brivira.car3d2.GameState;
import com.brivira.car3d2.GameState2;
import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.track.TrackConfig;
import com.brivira.car3d2.data.Prefs;
import com.brivira.car3d2.session.GameView;
import com.jallatro.sdk.util.DeviceInfo;

final class SmsCallback
  implements f
{
  final PayManager owner;
  private final String  payCode;

  SmsCallback(PayManager payManager, String code)
  {
	  owner = payManager;
	  payCode = code;
  }

  @Override
  public final void a()
  {

    owner.callbackTime = System.currentTimeMillis();
    if ((GameState2.state != 2) && (GameState2.state != 3))
    {
      GameState2.subState = 0;
      GameState2.state = 1;
    }
    CarGameRenderer.payItem = -1;
    if (owner.payMode == 1000)
    {
      PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
    }
    else if (owner.payMode == 100)
    {
      if (payCode.equals(""))
      	PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
      else if (payCode.equals(""))

    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
      else if (payCode.equals(""))
    	  PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, -1, "", DeviceInfo.getImei(this.owner.activity));
    }
  }

  @Override
  public final void a(String message)
  {
    owner.callbackTime = System.currentTimeMillis();
    Log.i("SMSListener", message + "已计费完成,关卡已打开。");
    if (owner.payMode == 1000)
    {
        Prefs.putInt("unlockedtracks", 1000);
        Prefs.putInt("unlockedsolotracks", 1000);
        TrackConfig.selectedButton = 1000;
        TrackConfig.unlockedTracks = 1000;
        Prefs.putInt("money", 50000 + Prefs.getInt("money", 0));
        if ((GameState2.state != 2) && (GameState2.state != 3))
        {
          GameState2.subState = 0;
          GameState2.state = 1;
        }
        GameState.instance.refresh();
        PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));

    }
    else if (owner.payMode == 100)
    {
        if (payCode.equals(""))
        {
            Prefs.putInt("money", 2000000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 1500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 1000000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {
            Prefs.putInt("money", 2500000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
        else if (payCode.equals(""))
        {

            Prefs.putInt("money", 3750000 + Prefs.getInt("money", -1));
            PayManager.reportPayResult(owner.callbackTime+"", owner.smsCode, 2, "", DeviceInfo.getImei(this.owner.activity));
        }
    }else{
      String modeText = "";
      if (owner.payMode == 0)
        modeText = CarGameRenderer.payModeText0;
      if (owner.payMode == 1)
        modeText = CarGameRenderer.payModeText1;
      if (owner.payMode == 2)
        modeText = CarGameRenderer.payModeText2;
      if (owner.payMode == 3)
        modeText = CarGameRenderer.payModeText3;
    }


    if (GameView.mode == 2)
    {
        GameState2 l_gameS = GameView.gameState;
      if (GameState2.getScreen() == 5)
        GameState2.state = 1;
    }
      PayManager.paid = true;
      CarGameRenderer.payItem = -1;
      CarGameRenderer.payNotice = "";
      CarGameRenderer.payHint = "";
      owner.lastPayTime = System.currentTimeMillis();
      GameState.lastPayTime = System.currentTimeMillis();
  }

  @Override
  public final void b()
  {
    if ((GameState2.state != 2) && (GameState2.state != 3))
    {
      GameState2.subState = 0;
      GameState2.state = 1;
    }
    CarGameRenderer.payItem = -1;
  }
}
