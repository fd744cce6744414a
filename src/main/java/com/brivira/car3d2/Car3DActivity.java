/*
 * Sets up the game screen and ties its lifecycle to the GL view. onCreate opens the stored
 * settings, creates billing, renderer and race state, wires them into the view's statics, applies
 * saved options and first-run defaults, then starts LoadWatcher polling the renderer's
 * loadProgress. onResume and onPause start and stop the view, the accelerometer listener and the
 * music together.
 */
package com.brivira.car3d2;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.ScreenSize;
import com.brivira.car3d2.engine.audio.MusicPlayer;
import com.brivira.car3d2.engine.audio.SoundEffects;
import com.brivira.car3d2.session.GameView;

/** The game's screen: the GL view with the renderer and the race state. */
public class Car3DActivity extends Activity {
   /**
    * Raised by the renderer while it loads; LoadWatcher compares it with LOADED.
    */
   public static int loadProgress;
   static final int LOADED = 58;
   GameView view;
   SensorManager sensorManager;
   /**
    * Created on the main thread, so LoadWatcher runs there.
    */
   final Handler handler = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Must come first: Billing's constructor and every settings read below go through Prefs.
      new Prefs(this);
      new Billing(this);
      CarGameRenderer renderer = new CarGameRenderer(this);
      GameState gameState = new GameState();
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      this.view = new GameView(this, metrics.widthPixels, metrics.heightPixels);
      // The view's statics are filled before setRenderer starts the GL thread.
      GameView.renderer = renderer;
      GameView.gameState2 = gameState;
      GameState.resumeListener = this.view;
      GameState.controlMode = Prefs.getInt("controlMode", GameState.controlMode);
      GameState.cockpitView = Prefs.getBoolean("cockpitView", false);
      ScreenSize.lowEnd = Prefs.getBoolean("lowEnd", false);
      Prefs.vibrate = Prefs.getBoolean("vibrate", true);
      if(Prefs.getBoolean("soundOn", true)) {
         SoundEffects.unmute();
      } else {
         SoundEffects.mute();
      }
      MusicPlayer.enabled = Prefs.getBoolean("musicOn", true);
      Billing.instance.onFullUnlock();
      // An unset car0 reads -1, marking a first run: car 0 becomes owned, money starts at 0 and
      // sdunlock plus sdunlock0 to sdunlock2 are set.
      if(Prefs.getInt("car0", -1) <= 0) {
         Prefs.putInt("car0", 1);
         Prefs.putInt("money", 0);
         Prefs.putInt("sdunlock", 1);
         for(int mode = 0; mode < 3; ++mode) {
            Prefs.putInt("sdunlock" + mode, 1);
         }
      }
      loadProgress = 0;
      GameView.gamePhase = 1;
      this.view.setRenderer(renderer);
      this.setContentView(this.view);
      this.view.setFocusable(true);
      this.view.setFocusableInTouchMode(true);
      this.view.requestFocus();
      this.sensorManager = (SensorManager)this.getSystemService(SENSOR_SERVICE);
      this.handler.post(new LoadWatcher());
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.view.onResume();
      // Registered on each resume and dropped on each pause; a device without an accelerometer
      // skips it.
      Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      if(accelerometer != null) {
         this.sensorManager.registerListener(this.view, accelerometer, SensorManager.SENSOR_DELAY_GAME);
      }
      if(MusicPlayer.enabled && GameView.gamePhase != 2) {
         MusicPlayer.play("car3d_music.mp3", true);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // onResume does not clear this, so the race stays paused after returning.
      GameState.paused = true;
      this.sensorManager.unregisterListener(this.view);
      MusicPlayer.stop();
      this.view.onPause();
   }

   /** Moves the game from loading to the menus once the renderer has loaded everything. */
   final class LoadWatcher implements Runnable {
      @Override
      public void run() {
         // Polls every 100 ms; once loading is done it moves phase 1 to 3 and stops, leaving any
         // other phase alone.
         if(loadProgress >= LOADED) {
            if(GameView.gamePhase == 1) {
               GameView.gamePhase = 3;
            }
         } else if(!Car3DActivity.this.isFinishing()) {
            // Stops rescheduling once the activity is finishing.
            Car3DActivity.this.handler.postDelayed(this, 100L);
         }
      }
   }
}
