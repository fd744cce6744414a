/*
 * Stands in for the device and GL thread so tests can drive the whole game. start must come first:
 * it resets statics, launches the two activities, and feeds the surface callbacks the GL proxy.
 * Every input helper sends its event and then runs one frame, so each effect shows before the next
 * call. The dialog helpers act on the latest showing dialog and need one to be open.
 */
package com.brivira.car3d2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.branovex.plugin.EgameBrowserActivity;
import com.brivira.car3d2.engine.ScreenSize;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.session.GameView;
import com.cyvinix.download.DownloadService;
import com.jallatro.pay.PayManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the game under Robolectric: starts it from LogActivity, hands the
 * renderer a GL10 that answers zero, runs frames with the clock advanced, and types the player's
 * input. GameLauncher and the tests drive the game through it.
 */
public class GameHarness {
   /**
    * The main looper clock moves on by this much before each frame, so one second of game time
    * takes 20 frames.
    */
   public static final long FRAME_MS = 50L;
   public ActivityController<Car3DActivity> controller;
   public Car3DActivity activity;
   public GameView view;
   /**
    * Every GL call succeeds with zero-like results, so rendering code runs without a real context.
    */
   public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, new ZeroAnswers());

   /** Textures made and not yet deleted. */
   public static int textures;

   static final class ZeroAnswers implements InvocationHandler {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
         // The count follows the first argument, the number of names made or freed; one
         // glGenTextures(1, …) and one glDeleteTextures(1, …) leave it unchanged.
         if(method.getName().equals("glGenTextures")) {
            textures += (Integer)args[0];
         } else if(method.getName().equals("glDeleteTextures")) {
            textures -= (Integer)args[0];
         }
         // Returns zero values for boolean, int and float results, an empty string for String, and
         // null for all else, void included.
         Class<?> type = method.getReturnType();
         if(type == boolean.class) {
            return false;
         } else if(type == int.class) {
            return 0;
         } else if(type == float.class) {
            return 0.0F;
         } else if(type == String.class) {
            return "";
         }
         return null;
      }
   }

   /** Puts the game's static state back as a fresh process has it. */
   static void resetStatics() {
      // These statics outlive an activity within one test process, so without this a new launch
      // would carry over the previous test's page, phase and purchase state.
      CarGameRenderer.pageState = 1;
      CarGameRenderer.selectedButton = 0;
      CarGameRenderer.shopItemIndex = -1;
      CarGameRenderer.purchaseDialogShown = false;
      CarGameRenderer.exitDialogShown = false;
      CarGameRenderer.purchaseState = 0;
      GameView.gamePhase = 1;
      GameView.listIndex = 0;
      GameView.sectionIndex = 0;
      GameView.modeIndex = 1;
      GameState.state = 1;
      GameState.stage = 1;
      GameState.selectedCar = 0;
      GameState.steerOffset = 0.0F;
      GameState.steerAngle = 0.0F;
      GameState.lastPromptTime = 0L;
      TrackConfig.level = 0;
      TrackConfig.freeTrack = 0;
      TrackConfig.gameMode = 0;
      TrackConfig.raceMode = 0;
      PayManager.instance = null;
      cn.game189.sms.SMS.answerPaid = false;
   }

   public GameHarness start() {
      resetStatics();
      ActivityController<LogActivity> launcher = Robolectric.buildActivity(LogActivity.class).setup();
      // The shadow captures LogActivity's startActivity instead of running it, and its intent is
      // replayed below to open Car3DActivity.
      Intent next = shadowOf(launcher.get()).getNextStartedActivity();
      TelephonyManager phone = (TelephonyManager)RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
      // The subscriber id and the accelerometer are put in place before the game activity is
      // created.
      shadowOf(phone).setSubscriberId("460001234567890");
      SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
      if(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
         shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
      }
      this.controller = Robolectric.buildActivity(Car3DActivity.class, next).setup();
      this.activity = this.controller.get();
      this.view = (GameView)this.activity.findViewById(android.R.id.content).getRootView().findFocus();
      // With no real GL thread, the harness calls the surface callbacks itself: creation loads
      // resources with the proxy, then the viewport is set, then four frames run.
      GameView.renderer.onSurfaceCreated(this.gl, null);
      GameView.renderer.onSurfaceChanged(this.gl, ScreenSize.screenWidth, ScreenSize.screenHeight);
      this.frames(4);
      return this;
   }

   public void frames(int count) {
      for(int i = 0; i < count; ++i) {
         // Moving the clock first makes SystemClock timing see 50 ms pass per frame; the idle
         // afterwards runs what the frame posted to the main thread.
         shadowOf(Looper.getMainLooper()).idleFor(FRAME_MS, TimeUnit.MILLISECONDS);
         GameView.renderer.onDrawFrame(this.gl);
         shadowOf(Looper.getMainLooper()).idle();
      }
   }

   private MotionEvent motion(int action, float x, float y) {
      long now = SystemClock.uptimeMillis();
      // Layout coordinates are scaled to screen pixels; x 400 on a 1600-wide screen becomes 800.
      return MotionEvent.obtain(now, now, action, x * ScreenSize.screenWidth / 800.0F, y * ScreenSize.screenHeight / 480.0F, 0);
   }

   public void touchDown(float x, float y) {
      this.view.dispatchTouchEvent(this.motion(MotionEvent.ACTION_DOWN, x, y));
      this.frames(1);
   }

   public void touchUp(float x, float y) {
      this.view.dispatchTouchEvent(this.motion(MotionEvent.ACTION_UP, x, y));
      this.frames(1);
   }

   /**
    * Down and up each run one frame, so a tap spans two frames.
    */
   public void tap(float x, float y) {
      this.touchDown(x, y);
      this.touchUp(x, y);
   }

   public void keyDown(int code) {
      this.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      this.frames(1);
   }

   public void keyUp(int code) {
      this.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
      this.frames(1);
   }

   public void press(int code) {
      this.keyDown(code);
      this.keyUp(code);
   }

   /** An accelerometer reading whose second axis is the tilt. */
   public void tilt(float value) {
      SensorManager sensors = (SensorManager)this.activity.getSystemService(Context.SENSOR_SERVICE);
      Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // Zero on the first axis and 9.8, about gravity, on the third leave the second value as the
      // only tilt.
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0.0F, value, 9.8F}).build());
      this.frames(1);
   }

   public static Dialog dialog() {
      Dialog dialog = ShadowDialog.getLatestDialog();
      // A dismissed latest dialog counts as none, so button, item and type throw
      // NullPointerException when no dialog is showing.
      return dialog != null && dialog.isShowing() ? dialog : null;
   }

   public void button(int which) {
      ((AlertDialog)dialog()).getButton(which).performClick();
      this.frames(1);
   }

   public void item(int index) {
      shadowOf((AlertDialog)dialog()).clickOnItem(index);
      this.frames(1);
   }

   public void type(String text) {
      ((EditText)shadowOf((AlertDialog)dialog()).getView()).setText(text);
   }

   public EgameBrowserActivity browse(String url) {
      return Robolectric.buildActivity(EgameBrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
   }

   public DownloadService download(String link) {
      // create followed by startCommand with flags 0 and start id 1 runs the service as for one
      // start request.
      return Robolectric.buildService(DownloadService.class, new Intent().putExtra("link", link)).create().startCommand(0, 1).get();
   }

   public void installed(String pkg, String gameId, String gamePkg) {
      // The package always goes into the intent data; the extras are added only when a game id is
      // given.
      Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
      if(gameId != null) {
         intent.putExtra("gp_game_id", gameId).putExtra("gp_game_pkg", gamePkg);
      }
      // Each matching receiver gets the intent directly and synchronously on the test thread.
      for(android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
         receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
      }
   }

   /** One line: phase, page, menu cursor, money, race state, stage, rank, time, dialog, toast. */
   public String status() {
      Dialog dialog = dialog();
      String shown = "-";
      if(dialog instanceof AlertDialog) {
         shown = shadowOf((AlertDialog)dialog).getTitle() + ": " + shadowOf((AlertDialog)dialog).getMessage();
      }
      // A money value of -1 means no value is stored.
      return "phase=" + GameView.gamePhase + " page=" + CarGameRenderer.pageState + " cursor=" + CarGameRenderer.selectedButton
         + " money=" + com.brivira.car3d2.engine.Prefs.getInt("money", -1) + " state=" + GameState.state + " stage=" + GameState.stage
         + " rank=" + GameState.rank + " time=" + GameState.elapsedMinutes + ":" + GameState.elapsedSeconds
         + " dialog=[" + shown + "] toast=[" + ShadowToast.getTextOfLatestToast() + "]";
   }
}
