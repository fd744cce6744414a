/*
 * Applies an SMS purchase result to the game for the item name held in BillingManager.pendingItem.
 * Codes 1 and 3 credit the item: a cashN item adds a fixed amount to the stored money, while
 * game_jh or game_jh_legin unlock all tracks and add 25000 money. Code 2 credits nothing. For a
 * known item, each code reports through sendCallback with status 2, -1 or 0 and logs an analytics
 * event. Every call then returns GameState2 to state 1 unless it is in state 2 or 3, and clears
 * CarGameRenderer.pendingPayment.
 */
package com.jallatro.billing.retry;

import android.util.Log;
import android.widget.Toast;

import com.infinit.multimode_billing5.net.MultimodeConfig;
import com.soldebex.ui.f;
import com.soldebex.ui.g;
import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.GameState;
import com.brivira.car3d2.GameState2;
import com.brivira.car3d2.track.TrackConfig;
import com.brivira.car3d2.data.Prefs;
import com.jallatro.billing.util.DeviceInfo;

/**
 * Keeps the BillingManager whose pendingItem, activity, sdkClient and sendCallback every branch of
 * a uses.
 */
final class PaySmsCallback implements g {
    final BillingManager payment;
    /**
     * Epoch milliseconds of the latest result; its decimal string is the first sendCallback
     * argument, so 1700000000000 is sent as "1700000000000".
     */
    long payTimeMillis;

    PaySmsCallback(BillingManager manager) {
        payment = manager;
    }

    // result: 1 = success, 2 = failure, 3 = timeout
    @Override
    public final void a(int i) {
        Log.v("", "i." + MultimodeConfig.getFidsms());
        // Taken once per call, so every sendCallback made during this call reports the same time
        // string.
        payTimeMillis = System.currentTimeMillis();
        if (i == 1) {
            // pendingItem must not be null, because each branch calls equals on it directly. Names
            // are matched exactly, so an unknown item gets no credit and no sendCallback, but the
            // state reset further down still runs.
            if (payment.pendingItem.equals("cash1")) {
                // When no money is stored, the default -1 applies, so this credit leaves 24999;
                // the other cash branches use the same default.
                Prefs.putInt("money", Prefs.getInt("money", -1) + 25000);
                // The arguments are the time string, a fixed code for this item, status 2, the
                // item's own short string ("1" here) and the device id; the event value for cash1
                // is "0.1".
                payment.sendCallback(payTimeMillis + "", "210007940008", 2, "1", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "0.1");
            } else if (payment.pendingItem.equals("cash3")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 750000);
                payment.sendCallback(payTimeMillis + "", "210007940009", 2, "3", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "3");
            } else if (payment.pendingItem.equals("cash4")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 1000000);
                payment.sendCallback(payTimeMillis + "", "210007940010", 2, "4", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "4");
            } else if (payment.pendingItem.equals("cash8")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 2000000);
                payment.sendCallback(payTimeMillis + "", "210007940012", 2, "8", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "8");
            } else if (payment.pendingItem.equals("cash10")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 2500000);
                payment.sendCallback(payTimeMillis + "", "210007940013", 2, "10", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "10");
            } else if (payment.pendingItem.equals("cash15")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 3750000);
                payment.sendCallback(payTimeMillis + "", "130115145905", 2, "15", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "15");
            } else if (payment.pendingItem.equals("game_jh") || payment.pendingItem.equals("game_jh_legin")) {
                Prefs.putInt("unlockedtracks", 1000);
                Prefs.putInt("unlockedsolotracks", 1000);
                TrackConfig.unlockedTracks = 1000;
                TrackConfig.unlockedSoloTracks = 1000;
                Prefs.putInt("money", Prefs.getInt("money", 0) + 25000);
                GameState.instance.save();
                payment.sendCallback(payTimeMillis + "", "210007940011", 2, "5", DeviceInfo.getDeviceId(payment.activity));
                // The same state reset repeats after the if chain and again at the end of a.
                // Repeating it is harmless because it only assigns the same values.
                if (GameState2.state != 2 && GameState2.state != 3) {
                    GameState2.stateTimer = 0;
                    GameState2.state = 1;
                }
                CarGameRenderer.pendingPayment = -1;
                payment.sdkClient.onEvent("pay_jh", "pay_jh", "2");
            }
            // States 2 and 3 are left as they are; any other state becomes 1 with its timer set to
            // zero.
            if (GameState2.state != 2 && GameState2.state != 3) {
                GameState2.stateTimer = 0;
                GameState2.state = 1;
            }
            CarGameRenderer.pendingPayment = -1;
            // Only the success path records the pay time, both on the manager and in the static
            // GameState.lastPayTime.
            payment.lastPayTime = System.currentTimeMillis();
            GameState.lastPayTime = System.currentTimeMillis();
            Toast.makeText(payment.activity, "支付成功", 1000).show();
        } else if (i == 2) {
            if (payment.pendingItem.equals("cash1")) {
                payment.sendCallback(payTimeMillis + "", "210007940008", -1, "1", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "0.12");
            } else if (payment.pendingItem.equals("cash3")) {
                payment.sendCallback(payTimeMillis + "", "210007940009", -1, "3", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "32");
            } else if (payment.pendingItem.equals("cash4")) {
                payment.sendCallback(payTimeMillis + "", "210007940010", -1, "4", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "42");
            } else if (payment.pendingItem.equals("cash8")) {
                payment.sendCallback(payTimeMillis + "", "210007940012", -1, "8", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "82");
            } else if (payment.pendingItem.equals("cash10")) {
                payment.sendCallback(payTimeMillis + "", "210007940013", -1, "10", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "102");
            } else if (payment.pendingItem.equals("cash15")) {
                payment.sendCallback(payTimeMillis + "", "130115145905", -1, "15", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "152");
            } else if (payment.pendingItem.equals("game_jh") || payment.pendingItem.equals("game_jh_legin")) {
                payment.sendCallback(payTimeMillis + "", "210007940011", -1, "5", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("pay_jh", "pay_jh", "22");
            }
            if (GameState2.state != 2 && GameState2.state != 3) {
                GameState2.stateTimer = 0;
                GameState2.state = 1;
            }
            CarGameRenderer.pendingPayment = -1;
            Toast.makeText(payment.activity, "支付失败", 1000).show();
        } else if (i == 3) {
            if (payment.pendingItem.equals("cash1")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 25000);
                payment.sdkClient.onEvent("paycash", "paycash", "0.1");
            } else if (payment.pendingItem.equals("cash3")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 750000);
                payment.sdkClient.onEvent("paycash", "paycash", "3");
            } else if (payment.pendingItem.equals("cash4")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 1000000);
                payment.sdkClient.onEvent("paycash", "paycash", "4");
            } else if (payment.pendingItem.equals("cash8")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 2000000);
                payment.sdkClient.onEvent("paycash", "paycash", "8");
            } else if (payment.pendingItem.equals("cash10")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 2500000);
                payment.sdkClient.onEvent("paycash", "paycash", "10");
            } else if (payment.pendingItem.equals("cash15")) {
                Prefs.putInt("money", Prefs.getInt("money", -1) + 3750000);
                payment.sdkClient.onEvent("paycash", "paycash", "15");
            } else if (payment.pendingItem.equals("game_jh") || payment.pendingItem.equals("game_jh_legin")) {
                Prefs.putInt("unlockedtracks", 1000);
                Prefs.putInt("unlockedsolotracks", 1000);
                TrackConfig.unlockedTracks = 1000;
                TrackConfig.unlockedSoloTracks = 1000;
                Prefs.putInt("money", Prefs.getInt("money", 0) + 25000);
                GameState.instance.save();
                if (GameState2.state != 2 && GameState2.state != 3) {
                    GameState2.stateTimer = 0;
                    GameState2.state = 1;
                }
                CarGameRenderer.pendingPayment = -1;
                payment.sdkClient.onEvent("pay_jh", "pay_jh", "2");
            }
            if (GameState2.state != 2 && GameState2.state != 3) {
                GameState2.stateTimer = 0;
                GameState2.state = 1;
            }
            CarGameRenderer.pendingPayment = -1;
            // This second pass over the same item name sends status 0 and logs a second event. Its
            // value ends in 1, for example "31", except for cash1, which logs "0.1" again.
            if (payment.pendingItem.equals("cash1")) {
                payment.sendCallback(payTimeMillis + "", "210007940008", 0, "1", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "0.1");
            } else if (payment.pendingItem.equals("cash3")) {
                payment.sendCallback(payTimeMillis + "", "210007940009", 0, "3", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "31");
            } else if (payment.pendingItem.equals("cash4")) {
                payment.sendCallback(payTimeMillis + "", "210007940010", 0, "4", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "41");
            } else if (payment.pendingItem.equals("cash8")) {
                payment.sendCallback(payTimeMillis + "", "210007940012", 0, "8", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "81");
            } else if (payment.pendingItem.equals("cash10")) {
                payment.sendCallback(payTimeMillis + "", "210007940013", 0, "10", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "101");
            } else if (payment.pendingItem.equals("cash15")) {
                payment.sendCallback(payTimeMillis + "", "130115145905", 0, "15", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("paycash", "paycash", "151");
            } else if (payment.pendingItem.equals("game_jh") || payment.pendingItem.equals("game_jh_legin")) {
                payment.sendCallback(payTimeMillis + "", "210007940011", 0, "5", DeviceInfo.getDeviceId(payment.activity));
                payment.sdkClient.onEvent("pay_jh", "pay_jh", "21");
            }
            if (GameState2.state != 2 && GameState2.state != 3) {
                GameState2.stateTimer = 0;
                GameState2.state = 1;
            }
            CarGameRenderer.pendingPayment = -1;
            Toast.makeText(payment.activity, "支付超时", 0).show();
        }
        // Runs after every code, including codes other than 1, 2 or 3, which change nothing else.
        if (GameState2.state != 2 && GameState2.state != 3) {
            GameState2.stateTimer = 0;
            GameState2.state = 1;
        }
        CarGameRenderer.pendingPayment = -1;
        // Called last on every path, after the game state has been reset.
        f.a().c();
    }
}
