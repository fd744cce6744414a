/*
 * Receives the callbacks of the MM SMS purchase SDK and applies their outcome to the game.
 * onInitFinish forwards a readable init result to the MessageHandler as message 10000.
 * onBillingFinish reads SmsPayManager.instance.productType to choose a price and a pay code. On
 * code 1001 it credits in-game money or unlocks tracks, records an event and reports the purchase
 * through SmsPayManager.sendPayCallback with status 2; code 1201 reports status -1 and any other
 * code reports -2. Every outcome resets the menu unless it is in mode 2 or 3, and clears
 * GameScreen.pendingPayItem.
 */
package com.jallatro.a.pay;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.brivira.car3d2.Car3DActivity;
import com.brivira.car3d2.GameMenu;
import com.brivira.car3d2.GameScreen;
import com.brivira.car3d2.progress.TrackProgress;
import com.brivira.car3d2.store.Prefs;
import com.jallatro.sdk.EventAgent;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * 实现了OnSMSPurchaseListener接口，定义了MM计费点结束后，需要进行的游戏处理
 *
 */
public final class PurchaseListener implements OnSMSPurchaseListener {
    private final String tag = "IAPListener";
    private Car3DActivity activity;
    private MessageHandler handler;
    /**
     * Both are set by onBillingFinish from the product type; if the type matches no known product,
     * they keep the values from the previous call.
     */
    public String payAmount;
    public String productId;

    /**
     * The context must be a Car3DActivity, or the cast throws.
     */
    public PurchaseListener(Context context, MessageHandler handler) {
        this.activity = (Car3DActivity) context;
        this.handler = handler;
    }

    @Override
    public final void onInitFinish(int code) {
        Log.d(tag, "Init finish, status code = " + code);
        String result = "初始化结果：" + SMSPurchase.getReason(code);
        // The readable init result travels to the handler as the obj of message 10000.
        Message msg = handler.obtainMessage(10000);
        msg.obj = result;
        msg.sendToTarget();
    }

    @Override
    public final void onBillingFinish(int code, HashMap info) {
        Log.d(tag, "billing finish, status code = " + code);
        String result = null;
        handler.obtainMessage(10001);
        // 根据商品类型确定金额和计费代码
        if (SmsPayManager.instance.productType.equals("cash2")) {
            payAmount = "2";
            productId = "YOUR_MM_PAYCODE_08";
        } else if (SmsPayManager.instance.productType.equals("cash4")) {
            payAmount = "4";
            productId = "YOUR_MM_PAYCODE_02";
        } else if (SmsPayManager.instance.productType.equals("cash6")) {
            payAmount = "6";
            productId = "YOUR_MM_PAYCODE_03";
        } else if (SmsPayManager.instance.productType.equals("cash8")) {
            payAmount = "8";
            productId = "YOUR_MM_PAYCODE_04";
        } else if (SmsPayManager.instance.productType.equals("cash10")) {
            payAmount = "10";
            productId = "YOUR_MM_PAYCODE_07";
        } else if (SmsPayManager.instance.productType.equals("cash15")) {
            payAmount = "15";
            productId = "YOUR_MM_PAYCODE_05";
        } else if (SmsPayManager.instance.productType.equals("cash30")) {
            payAmount = "30";
            productId = "YOUR_MM_PAYCODE_06";
        } else if (SmsPayManager.instance.productType.equals("game_jh") || SmsPayManager.instance.productType.equals("game_jh_legin")) {
            payAmount = "6";
            productId = "YOUR_MM_PAYCODE_01";
        }
        //支付成功
        if (code == 1001) {
            String paycode = null;
            String tradeId = null;
            result = "订购结果：订购成功";
            // Paycode and TradeID are appended only when they are not blank; tradeId is also
            // passed to the callback as the order id and stays null when info lacks it.
            if (info != null) {
                paycode = (String) info.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    result += ",Paycode:" + paycode;
                }
                tradeId = (String) info.get("TradeID");
                if (tradeId != null && tradeId.trim().length() != 0) {
                    result += ",tradeid:" + tradeId;
                }
            }


            if (SmsPayManager.instance.productType.equals("cash2")) {
                EventAgent.onEvent("paycash", "paycash", "2");
                //---加钱
                int hascash = Prefs.getInt("money", -1);
                hascash += 50 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash4")) {
                EventAgent.onEvent("paycash", "paycash", "4");
                // Every cash tier adds 250000 per yuan: cash4 adds 1000000, cash10 adds 2500000
                // and cash30 adds 7500000.
                int hascash = Prefs.getInt("money", -1);
                hascash += 100 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash6")) {
                EventAgent.onEvent("paycash", "paycash", "6");
                int hascash = Prefs.getInt("money", -1);
                hascash += 150 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash8")) {
                EventAgent.onEvent("paycash", "paycash", "8");
                int hascash = Prefs.getInt("money", -1);
                hascash += 200 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash10")) {
                EventAgent.onEvent("paycash", "paycash", "10");
                int hascash = Prefs.getInt("money", -1);
                hascash += 250 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash15")) {
                EventAgent.onEvent("paycash", "paycash", "15");
                int hascash = Prefs.getInt("money", -1);
                hascash += 375 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("cash30")) {
                EventAgent.onEvent("paycash", "paycash", "30");
                int hascash = Prefs.getInt("money", -1);
                hascash += 750 * 10000;
                Prefs.putInt("money", hascash);
            } else if (SmsPayManager.instance.productType.equals("game_jh") || SmsPayManager.instance.productType.equals("game_jh_legin")) {
                EventAgent.onEvent("pay_jh", "pay_jh", "6");
                // Writes 1000 to both stored track counts and to the in-memory TrackProgress
                // fields, so the running game sees the unlock at once.
                Prefs.putInt("unlockedtracks", 1000);
                Prefs.putInt("unlockedsolotracks", 1000);
                TrackProgress.unlockedTracks = 1000;
                TrackProgress.unlockedSoloTracks = 1000;
                // Also adds 100 * 500 = 50000 money; here a missing stored value counts as 0.
                Prefs.putInt("money", Prefs.getInt("money", 0) + 100 * 500);
            }

            // Returns the menu to mode 1 at index 0; modes 2 and 3 are left as they are, and the
            // same step runs on every outcome.
            if (GameMenu.mode != 2 && GameMenu.mode != 3) {
                GameMenu.mode = 1;
                GameMenu.selectedIndex = 0;
            }
            GameScreen.pendingPayItem = -1;
            result += ",Paycode:" + paycode;
            // Status 2 marks success; the user id comes from getSubscriberOrDeviceId, and the
            // reason is empty.
            SmsPayManager.sendPayCallback(tradeId, productId, 2, payAmount, SmsPayManager.getSubscriberOrDeviceId(activity), "");
        } else if (code == 1201) {
            if (SmsPayManager.instance.productType.equals("cash2")) {
                EventAgent.onEvent("paycash", "paycash", "21");
            } else if (SmsPayManager.instance.productType.equals("cash4")) {
                EventAgent.onEvent("paycash", "paycash", "41");
            } else if (SmsPayManager.instance.productType.equals("cash6")) {
                EventAgent.onEvent("paycash", "paycash", "61");
            } else if (SmsPayManager.instance.productType.equals("cash8")) {
                EventAgent.onEvent("paycash", "paycash", "81");
            } else if (SmsPayManager.instance.productType.equals("cash10")) {
                EventAgent.onEvent("paycash", "paycash", "101");
            } else if (SmsPayManager.instance.productType.equals("cash15")) {
                EventAgent.onEvent("paycash", "paycash", "151");
            } else if (SmsPayManager.instance.productType.equals("cash30")) {
                EventAgent.onEvent("paycash", "paycash", "301");
            } else if (SmsPayManager.instance.productType.equals("game_jh") || SmsPayManager.instance.productType.equals("game_jh_legin")) {
                EventAgent.onEvent("pay_jh", "pay_jh", "61");
            }
            if (GameMenu.mode != 2 && GameMenu.mode != 3) {
                GameMenu.mode = 1;
                GameMenu.selectedIndex = 0;
            }
            GameScreen.pendingPayItem = -1;
            // No trade id exists on this path, so the current time in milliseconds is sent as the
            // order id with status -1 and the SDK's reason text.
            SmsPayManager.sendPayCallback(System.currentTimeMillis() + "", productId, -1, payAmount, SmsPayManager.getSubscriberOrDeviceId(activity), SMSPurchase.getReason(code));
            result = "订购结果：" + SMSPurchase.getReason(code);
        } else {
            if (SmsPayManager.instance.productType.equals("cash2")) {
                EventAgent.onEvent("paycash", "paycash", "22");
            } else if (SmsPayManager.instance.productType.equals("cash4")) {
                EventAgent.onEvent("paycash", "paycash", "42");
            } else if (SmsPayManager.instance.productType.equals("cash6")) {
                EventAgent.onEvent("paycash", "paycash", "62");
            } else if (SmsPayManager.instance.productType.equals("cash8")) {
                EventAgent.onEvent("paycash", "paycash", "82");
            } else if (SmsPayManager.instance.productType.equals("cash10")) {
                EventAgent.onEvent("paycash", "paycash", "102");
            } else if (SmsPayManager.instance.productType.equals("cash15")) {
                EventAgent.onEvent("paycash", "paycash", "152");
            } else if (SmsPayManager.instance.productType.equals("cash30")) {
                EventAgent.onEvent("paycash", "paycash", "302");
            } else if (SmsPayManager.instance.productType.equals("game_jh") || SmsPayManager.instance.productType.equals("game_jh_legin")) {
                EventAgent.onEvent("pay_jh", "pay_jh", "62");
            }
            if (GameMenu.mode != 2 && GameMenu.mode != 3) {
                GameMenu.mode = 1;
                GameMenu.selectedIndex = 0;
            }
            GameScreen.pendingPayItem = -1;
            SmsPayManager.sendPayCallback(System.currentTimeMillis() + "", productId, -2, payAmount, SmsPayManager.getSubscriberOrDeviceId(activity), SMSPurchase.getReason(code));
            result = "订购结果：" + SMSPurchase.getReason(code);
        }
        // The result text is only printed; it is not sent to the handler.
        System.out.println(result);
    }

}
