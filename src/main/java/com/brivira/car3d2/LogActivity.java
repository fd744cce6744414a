/*
 * Starts the game screen and finishes at once, so back from the game does not return here.
 */
package com.brivira.car3d2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the game and closes. */
public class LogActivity extends Activity {
   public static String appId = "10001";
   public static String gameId = "car3d2";
   public static String toIcp = "0";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.startActivity(new Intent(this, Car3DActivity.class));
      this.finish();
   }
}
