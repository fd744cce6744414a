package com.brivira.car3d2;

import android.app.Activity;
import android.widget.Toast;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.level.TrackConfig;
import com.jallatro.pay.PayManager;

/** The game's side of payments: it hands each purchase to PayManager and applies an unlock. */
public final class Billing {
   public static Billing instance;
   public static long lastPayTime;
   public static int userId;
   final Activity activity;

   public Billing(Activity activity) {
      instance = this;
      this.activity = activity;
      userId = Prefs.getInt("userid", 0);
   }

   public void purchase(int id, String source, int count, int total) {
      userId = Prefs.getInt("userid", 0);
      PayManager.getInstance(this.activity).requestPay(id, source, count, total);
   }

   public void showUnlockPrompt() {
      Toast.makeText(this.activity, "通过前一关即可解锁本关.", Toast.LENGTH_SHORT).show();
   }

   /** Reloads the unlock levels from the stored ones: levels and tracks 0 and 1 are always open. */
   public void onFullUnlock() {
      TrackConfig.unlockedLevels = Math.max(2, Prefs.getInt("unlockedtracks", 2));
      TrackConfig.unlockedFreeTracks = Math.max(2, Prefs.getInt("unlockedsolotracks", 2));
   }
}
