/*
 * Wraps the private preferences file car3d2 in static getters and setters. The constructor must
 * run before any static call, since it sets both the preferences and the activity exitGame
 * finishes.
 */
package com.brivira.car3d2.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The game's stored settings and progress. */
public final class Prefs {
   public static boolean vibrate = true;
   private static SharedPreferences preferences;
   private static Activity activity;

   public Prefs(Activity gameActivity) {
      activity = gameActivity;
      preferences = gameActivity.getSharedPreferences("car3d2", Context.MODE_PRIVATE);
   }

   public static int getInt(String key, int defaultValue) {
      return preferences.getInt(key, defaultValue);
   }

   public static boolean getBoolean(String key, boolean defaultValue) {
      return preferences.getBoolean(key, defaultValue);
   }

   public static void putInt(String key, int value) {
      // commit writes synchronously, so the value is stored when this returns.
      preferences.edit().putInt(key, value).commit();
   }

   public static void putBoolean(String key, boolean value) {
      preferences.edit().putBoolean(key, value).commit();
   }

   /** Ends the game's activity; the process stays. */
   public static void exitGame() {
      activity.finish();
   }
}
