/*
 * A lazily created singleton that coordinates payments for one activity. requestPay throttles
 * repeat attempts, then either starts an SMS payment directly or opens a menu through
 * showPayChoice, whose item listener calls back into startSmsPay. startSmsPay fills the shared
 * orderId, smsCode and dialogMessage fields and passes them, with a new SmsCallback, to SMS.a. The
 * callback later reads payMode and smsCode from this same instance when it calls reportPayResult,
 * so a newer request changes what an older callback reports.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.game189.sms.SMS;

import com.brivira.car3d2.LogActivity;
import com.brivira.car3d2.R;
import com.brivira.car3d2.Billing;
import com.jallatro.pay.util.SendThread;

import java.security.MessageDigest;

public final class PayManager
{
  String orderId;
  /**
   * Assigned on the first getInstance call; later calls return it and ignore their context.
   */
  public static PayManager instance;
  public int payMode;
  /**
   * Set to true by SmsCallback after a(String) runs; nothing here resets it.
   */
  public static boolean paid = false;
  public Activity activity;
  public String smsCode = "";

  public String priceCode8 = "";

  public String priceCode6 = "";

  public String priceCode2 = "";

  public String priceCode4 = "";

  public String priceCode10 = "";

  public String priceCode15 = "";

  public String unlockCode = "";
  public String dialogMessage = "";

  long callbackTime;
  /**
   * Stamped by SmsCallback and read by requestPay for the 3-second throttle; starting at 0 means
   * the first request is not throttled.
   */
  long lastPayTime = 0L;

  /**
   * Not synchronized, and the context must be an Activity because the constructor casts it.
   */
  public static PayManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new PayManager(context);
    }
    return instance;
  }

  private PayManager(Context context)
  {
    this.activity = ((Activity)context);
  }

  /**
   * Builds a query string from amount, code, status, order number, user id (sent as both userid
   * and appid), IMEI and toIcp. The key is a hex digest of amount, code, status, order number and
   * the user id twice, with toIcp and IMEI left out. SendThread.send then dispatches the URL.
   */
  public static void reportPayResult(String orderNo, String code, int status, String amount, String imei)
  {
    StringBuffer url = new StringBuffer("http://pay.example/mpay/mmsms/callback_clientdjcar2_ct.jsp").append("?amount=" + amount).append("&code=" + code).append("&status=" + status).append("&orderid=" + orderNo).append("&userid=" + Billing.userId).append("&appid=" + Billing.userId).append("&imei=" + imei).append("&toicp=" + LogActivity.toIcp).append("&key=" + digestHex(new StringBuilder(String.valueOf(amount)).append(code).append(status).append(orderNo).append(Billing.userId).append(Billing.userId).append("").toString()));

    new SendThread().send(url.toString(), true);
  }

  /**
   * Returns an empty string if obtaining the digest throws; otherwise it returns the lowercase hex
   * of the digest.
   */
  private static String digestHex(String src)
  {
    MessageDigest l_digest;
    try
    {
      l_digest = MessageDigest.getInstance("");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return "";
    }
    // Each char is narrowed to one byte, keeping only its low 8 bits, so characters above 0xFF are
    // not hashed faithfully.
    byte[] b = new byte[src.toCharArray().length];
    for (int i = 0; i < b.length; i++)
    {
      b[i] = (byte)src.toCharArray()[i];
    }
    byte[] hash = l_digest.digest(b);
    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < hash.length; i++)
    {
      // Masking stops bytes of 0x80 and above from turning negative. For example, byte -1 becomes
      // 255, then "ff", and byte 0x0A becomes "0a" thanks to the padding zero.
      int v = hash[i] & 0xFF;
      if (v < 16) {
        hexString.append("0");
      }
      hexString.append(Integer.toHexString(v));
    }
    return hexString.toString();
  }

  /**
   * Stores mode first so that startSmsPay and the later callback, both reached from the item
   * listener, see it; the menu entries come from items_ct.
   */
  public final void showPayChoice(int mode)
  {
    this.payMode = mode;
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setTitle("");

    builder.setItems(R.array.items_ct, new ItemClickListener(this));

    builder.setOnKeyListener(new MenuKeyListener(this));
    builder.setPositiveButton("", new DismissClickListener(this));
    builder.setOnKeyListener(new MenuKeyListener(this));

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  public final void requestPay(int mode, String entry, int total, int owned)
  {
    this.payMode = mode;
    // payMode is already updated when this rejects. For example, with the last payment at 10,000
    // ms and a request at 12,500 ms, the gap of 2,500 is under 3,000, so a toast is shown and
    // nothing is charged.
    if (System.currentTimeMillis() - this.lastPayTime < 3000L)
    {
      Toast.makeText(this.activity, "您好,您的支付过于频繁,请3秒后再试。", 1).show();
      return;
    }
    // Mode 100 buys coins, mode 1000 unlocks tracks; any other mode only sets payMode.
    if (mode == 100)
    {
      if (entry.equals("startgame"))
      {
        // The shortfall total − owned picks a tier in steps of 500,000. For example, total
        // 1,800,000 with owned 600,000 gives 1,200,000, which is the third tier. A zero or
        // negative shortfall falls into the first tier.
        if (total - owned <= 500000)
        {
          startSmsPay("");
        }
        else if ((total - owned > 500000) && (total - owned <= 1000000))
        {
          startSmsPay("");
        }
        else if ((total - owned > 1000000) && (total - owned <= 1500000))
        {
          startSmsPay("");
        }
        else if ((total - owned > 1500000) && (total - owned <= 2000000))
        {
          startSmsPay("");
        }
        else if ((total - owned > 2000000) && (total - owned <= 2500000))
        {
          startSmsPay("");
        }
        else
        {
          if (total - owned <= 2500000)
            return;
          startSmsPay("");
        }
      }
      else
      {
        showPayChoice(mode);
      }
    }
    else if (mode == 1000)
    {
      startSmsPay(entry);
    }
  }

  /**
   * Chooses the order id prefix, prompt text and price code by item name, appending current millis
   * so each order id differs. If no comparison matches, the three fields keep the previous
   * request's values.
   */
  public final void startSmsPay(String itemName)
  {

    if (itemName.equals("")) {

      orderId = "paycash8" + System.currentTimeMillis();
      dialogMessage = "8元钱可购得200万游戏金币.购买此功能需要8元，发送1条短信，8元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode8; } else if (itemName.equals("")) {
      orderId = "paycash6" + System.currentTimeMillis();
      dialogMessage = "6元钱可购得150万游戏金币.购买此功能需要6元，发送1条短信，6元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode6; } else if (itemName.equals("")) {
      orderId = "paycash2" + System.currentTimeMillis();
      dialogMessage = "2元钱可购得50万游戏金币.购买此功能需要2元，发送1条短信，2元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode2; } else if (itemName.equals("")) {
      orderId = "paycash4" + System.currentTimeMillis();
      dialogMessage = "4元钱可购得100万游戏金币.购买此功能需要4元，发送1条短信，4元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode4; } else if (itemName.equals("")) {
      orderId = "paycash10" + System.currentTimeMillis();
      dialogMessage = "10元钱可购得250万游戏金币.购买此功能需要10元，发送1条短信，10元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode10; } else if (itemName.equals("")) {
      orderId = "paycash15" + System.currentTimeMillis();
      dialogMessage = "15元钱可购得375万游戏金币.购买此功能需要15元，发送1条短信，15元/条(不含通讯费)，是否发送购买。";
      smsCode = priceCode15; }
    // Unlock mode overrides whatever the item branches set, regardless of itemName.
    if (this.payMode == 1000) {
      orderId = "";
      dialogMessage = "该关卡还没有开通，请进行全部关卡激活，一次激活可开通所有关卡，信息费6元，通过短信代收，6元/次(不含通信费)，现在激活还可额外赠送50000金币，是否激活？感谢支持正版，有您的支持我们将开发更优秀的游戏!";
      smsCode = unlockCode;
    }

    // The callback keeps itemName so it can later choose which coin amount to credit.
    Object listener = new SmsCallback(this, itemName);
    SMS.a(orderId, this.activity, (cn.game189.sms.f) listener, smsCode, dialogMessage, "");
  }
}
