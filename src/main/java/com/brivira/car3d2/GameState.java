/*
 * Runs one race as static state shared with the view and renderer. drawFrame, called each GL
 * frame, advances the screen state, steps the simulation in slices and then draws. A round starts
 * in state 4, where setUpRound loads the track, car stats and opponents and switches to state 1;
 * update then moves player and opponents until endRound pays out, stores the best points and
 * switches to result state 2 or 3. Input arrives through handleTap, onTouch and the public steer
 * fields, pausing through stage and paused. Because everything is static, only one race exists at
 * a time.
 */
package com.brivira.car3d2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.brivira.car3d2.engine.Prefs;
import com.brivira.car3d2.engine.ScreenSize;
import com.brivira.car3d2.engine.text.FontRenderer;
import com.brivira.car3d2.level.TrackConfig;
import com.brivira.car3d2.model.CarModelLoader;
import com.brivira.car3d2.session.GameView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The race: loading (state 4), the race screen (1), the result screens (2 passed, 3 failed).
 * Stage 1 is the running round, 3 a won chase, 5 the pause.
 */
public class GameState {
   /**
    * Half the road width in metres; the car is off road once the absolute playerOffset exceeds it.
    */
   public static final float ROAD_HALF_WIDTH = 6.0F;
   /**
    * Rank runs from 1 to OPPONENTS + 1, so 7 is last.
    */
   public static final int OPPONENTS = 6;
   public static final float COUNTDOWN = 3.0F;

   /**
    * The screen: 4 loading, 1 racing, 2 passed result, 3 failed result; drawFrame and draw branch
    * on it.
    */
   public static int state = 1;
   public static int waitCounter;
   public static int selectedCar;
   public static String trackFile = TrackConfig.trackFiles[0];
   /**
    * 0 adds steerAngle to steering, 1 lets half-screen taps steer; the activity reads the stored
    * value at start.
    */
   public static int controlMode = 2;
   public static boolean cockpitView;
   public static boolean paused;
   public static int raceMode;
   public static GameView resumeListener;
   public static int score;
   public static int rank = 7;
   public static int elapsedMinutes;
   public static int elapsedSeconds;
   public static int stage = 1;
   /**
    * Divided by 30 in steering(), so 30 gives full lock on its own.
    */
   public static float steerOffset;
   public static float steerAngle;
   public static long lastPromptTime;
   public static Handler promptHandler;
   public static boolean transitioning;
   public static boolean soloEnabled;

   /**
    * Section lengths and curves from loadTrack, same index in both arrays; empty until a track
    * loads.
    */
   static float[] segmentLengths = new float[0];
   static float[] segmentCurves = new float[0];
   /**
    * Sum of the section lengths; standard and chase rounds end when the player reaches it.
    */
   static float trackLength;
   /**
    * Car stats of the chosen car: update uses index 1 to scale steering response, 3 for top speed
    * and 4 for acceleration.
    */
   static float[] stats;
   static float playerDistance;
   static float playerSpeed;
   /**
    * Sideways metres from the road centre, positive to the right.
    */
   static float playerOffset;
   static float touchSteer;
   static float damage;
   /**
    * Whether the previous step was off road, so the vibration fires once per departure.
    */
   static boolean offRoad;
   static float countdown;
   static float raceTime;
   /**
    * Per-opponent distance, speed and top speed share an index; index 0 is the chase target in
    * race mode 1.
    */
   static float[] opponentDistance = new float[OPPONENTS];
   static float[] opponentSpeed = new float[OPPONENTS];
   static float[] opponentTopSpeed = new float[OPPONENTS];
   static int selectedOption;
   /**
    * Milliseconds when endRound showed the result; drawFrame keeps transitioning true for 500 ms
    * after it.
    */
   static long resultShownAt;

   public GameState() {
      // Posting here shows the unlock toast on the main thread; each new GameState replaces the
      // handler.
      promptHandler = new UnlockPromptHandler();
   }

   public static int currentScreen() {
      return state;
   }

   public static void selectOption(int option) {
      selectedOption = option;
   }

   /** Ends the countdown at once. */
   public static void startRound() {
      countdown = 0.0F;
   }

   public static void resume() {
      // Clears both sources isPaused checks; setting stage 1 overwrites any other stage, a won
      // chase's 3 included.
      paused = false;
      stage = 1;
   }

   public static boolean isPaused() {
      return stage == 5 || paused;
   }

   /** A press on the race screen steers towards its side when steering is by touch. */
   public static void handleTap(float x, float y) {
      // Only racing in control mode 1: x left of half the layout width steers -1, any other x +1.
      if(state == 1 && controlMode == 1) {
         touchSteer = x < ScreenSize.LAYOUT_WIDTH / 2 ? -1.0F : 1.0F;
      }
   }

   public void onTouch(float x, float y, Context context) {
      // Any call clears the tap steer, so a tap steers only until the next onTouch.
      touchSteer = 0.0F;
   }

   public void drawFrame(GL10 gl) {
      ScreenSize.updateTiming();
      if(state == 4) {
         // The first loading frame only counts, so draw shows the loading text once before
         // setUpRound blocks on the second.
         if(++waitCounter >= 2) {
            setUpRound();
         }
      } else if(state == 1) {
         float dt = ScreenSize.frameDelta;
         // Slices the frame into steps of at most 0.05 s: 0.12 s runs 0.05, 0.05 and 0.02. The
         // loop stops as soon as a step ends the round.
         while(dt > 0.0F && state == 1) {
            float step = Math.min(dt, 0.05F);
            update(step);
            dt -= step;
         }
      } else if(state == 2 || state == 3) {
         transitioning = System.currentTimeMillis() - resultShownAt < 500L;
      }
      draw(gl);
   }

   static void setUpRound() {
      loadTrack(trackFile);
      stats = carStats(TrackConfig.car);
      float pace = fieldPace();
      // Opponents start at rest 10 m apart, 10 to 60 m ahead; top speeds run from 70% to 85% of
      // pace times difficulty, e.g. pace 50 m/s at difficulty 1 gives 35 to 42.5 m/s.
      for(int i = 0; i < OPPONENTS; ++i) {
         opponentDistance[i] = 10.0F * (i + 1);
         opponentSpeed[i] = 0.0F;
         opponentTopSpeed[i] = (float)(pace * TrackConfig.difficulty * (0.70D + 0.03D * i));
      }
      if(raceMode == 1) {
         // In a chase the target starts 100 m ahead.
         opponentDistance[0] = 100.0F;
      }
      playerDistance = 0.0F;
      playerSpeed = 0.0F;
      playerOffset = 0.0F;
      touchSteer = 0.0F;
      steerOffset = 0.0F;
      damage = 0.0F;
      offRoad = false;
      raceTime = 0.0F;
      countdown = COUNTDOWN;
      rank = OPPONENTS + 1;
      stage = 1;
      score = 0;
      elapsedMinutes = 0;
      elapsedSeconds = 0;
      paused = false;
      transitioning = false;
      waitCounter = 0;
      // Set last, so racing begins only after everything above is reset.
      state = 1;
   }

   /** A track file lists its sections, one "length curve" pair a line; # starts a comment. */
   static void loadTrack(String file) {
      ArrayList<float[]> sections = new ArrayList<float[]>();
      // A read error, a bad number or a line with a single value becomes an IllegalStateException
      // naming the file.
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(GameView.context.getAssets().open(file), "UTF-8"));
         String line;
         while((line = reader.readLine()) != null) {
            line = line.trim();
            // Blank and # lines are skipped; fields split on any whitespace and values past the
            // second are ignored.
            if(line.length() > 0 && !line.startsWith("#")) {
               String[] parts = line.split("\\s+");
               sections.add(new float[]{Float.parseFloat(parts[0]), Float.parseFloat(parts[1])});
            }
         }
         reader.close();
      } catch (Exception e) {
         throw new IllegalStateException("cannot read track " + file, e);
      }
      // Rebuilt on each load; lines "100 0" and "50 1" give a 150 m track.
      segmentLengths = new float[sections.size()];
      segmentCurves = new float[sections.size()];
      trackLength = 0.0F;
      for(int i = 0; i < sections.size(); ++i) {
         segmentLengths[i] = sections.get(i)[0];
         segmentCurves[i] = sections.get(i)[1];
         trackLength += segmentLengths[i];
      }
   }

   static float topSpeed(float[] car) {
      // 15·car[3]·14 − 20 is km/h, divided by 3.6 for m/s: car[3] = 1 gives 190 km/h, about 52.8
      // m/s.
      return (15.0F * car[3] * 14.0F - 20.0F) / 3.6F;
   }

   /** The game's cars 5 and 6 are models 7 and 8. */
   static float[] carStats(int car) {
      return CarModelLoader.load(car >= 5 ? car + 2 : car).stats;
   }

   /** The field drives the level's own car in the career and the first car in free mode. */
   static float fieldPace() {
      return topSpeed(carStats(TrackConfig.gameMode == 0 ? TrackConfig.levelCars[TrackConfig.level] : 0));
   }

   static float curveAt(float distance) {
      // Wraps the distance so survival loops the track, then walks the sections: lengths 100 and
      // 50 at 230 m give 80, section 0, and at 130 m section 1. Past every section it returns 0.
      float d = distance % trackLength;
      for(int i = 0; i < segmentLengths.length; ++i) {
         if(d < segmentLengths[i]) {
            return segmentCurves[i];
         }
         d -= segmentLengths[i];
      }
      return 0.0F;
   }

   static float steering() {
      // Adds the tilt offset, the tap steer and in mode 0 steerAngle, clamped to [-1, 1]: offset
      // 15 with a right tap gives 1.5, clamped to 1.
      float steer = steerOffset / 30.0F + touchSteer;
      if(controlMode == 0) {
         steer += steerAngle / 30.0F;
      }
      return Math.max(-1.0F, Math.min(1.0F, steer));
   }

   static void update(float dt) {
      // Paused or counting down, the step is spent without racing; the countdown's leftover time
      // is dropped.
      if(isPaused()) {
         return;
      }
      if(countdown > 0.0F) {
         countdown -= dt;
         return;
      }
      raceTime += dt;
      elapsedMinutes = (int)raceTime / 60;
      elapsedSeconds = (int)raceTime % 60;
      float top = topSpeed(stats);
      // Gains stats[4]·50 m/s each second up to the top speed.
      playerSpeed = Math.min(top, playerSpeed + stats[4] * 50.0F * dt);
      // A curve carries the car towards its outside unless the player steers against it.
      playerOffset += (steering() * (0.22F + 0.2F * stats[1]) - curveAt(playerDistance) * 0.3F) * playerSpeed * dt;
      // With stats[1] = 0.4, full steer gives 0.30, exactly cancelling a curve of 1 (0.3), so the
      // car holds its line.
      boolean leftRoad = Math.abs(playerOffset) > ROAD_HALF_WIDTH;
      // Survival wears the car down on the road and wrecks it fast off it.
      if(raceMode == 2) {
         // At 25 a second off road the car is wrecked in 4 s; on road, at 2, in 50 s.
         damage += (leftRoad ? 25.0F : 2.0F) * dt;
      }
      if(leftRoad) {
         playerSpeed = Math.min(playerSpeed, top * 0.4F);
         // Vibrates only on the step that leaves the road, since offRoad still holds the previous
         // step.
         if(!offRoad && Prefs.vibrate) {
            ((Vibrator)GameView.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
         }
      }
      offRoad = leftRoad;
      playerDistance += playerSpeed * dt;
      int ahead = 0;
      for(int i = 0; i < OPPONENTS; ++i) {
         // Opponents gain 15% of their top speed a second, reaching it in about 6.7 s.
         opponentSpeed[i] = Math.min(opponentTopSpeed[i], opponentSpeed[i] + opponentTopSpeed[i] * 0.15F * dt);
         // Outside survival an opponent halts at the finish and still counts as ahead.
         if(raceMode == 2 || opponentDistance[i] < trackLength) {
            opponentDistance[i] += opponentSpeed[i] * dt;
         }
         if(opponentDistance[i] > playerDistance || raceMode != 2 && opponentDistance[i] >= trackLength) {
            ++ahead;
         }
      }
      rank = ahead + 1;
      if(raceMode == 2) {
         score = (int)playerDistance;
         if(damage >= 100.0F) {
            endRound();
         }
      } else if(raceMode == 1 && playerDistance < trackLength && playerDistance - opponentDistance[0] >= chaseLead()) {
         stage = 3;
         endRound();
      } else if(playerDistance >= trackLength) {
         endRound();
      }
   }

   /** The lead that wins a chase: the level's goal in tens of metres, 300 m in free mode. */
   static float chaseLead() {
      return TrackConfig.gameMode == 0 ? TrackConfig.levelGoals[TrackConfig.level] * 10.0F : 300.0F;
   }

   static boolean passed() {
      // Career uses the level's goal, free mode 1: standard passes at rank ≤ goal, chase only at
      // stage 3, survival when score exceeds the goal in metres.
      int goal = TrackConfig.gameMode == 0 ? TrackConfig.levelGoals[TrackConfig.level] : 1;
      if(raceMode == 0) {
         return rank <= goal;
      }
      return raceMode == 1 ? stage == 3 : score > goal;
   }

   /** The points the level page turns into stars. */
   static int points() {
      int seconds = elapsedMinutes * 60 + elapsedSeconds;
      if(raceMode == 2) {
         return score;
      }
      // Standard: 70000 less 3000 per place behind first; chase 65000; both less 100 a second,
      // floored at 1. Rank 2 in 90 s gives 58000.
      return Math.max(1, (raceMode == 0 ? 70000 - 3000 * (rank - 1) : 65000) - 100 * seconds);
   }

   static void endRound() {
      // Decided first, from the round's final rank, stage and score.
      boolean won = passed();
      int place = TrackConfig.gameMode == 0 ? TrackConfig.level : TrackConfig.freeTrack;
      int next = place + 1;
      GameView.finishRound();
      if(won) {
         if(TrackConfig.gameMode == 0) {
            // Row level + 1, column rank for standard (ranks past 3 find 0 in RewardTable), 10 for
            // chase, 0 for survival.
            int column = raceMode == 0 ? rank : raceMode == 1 ? 10 : 0;
            Prefs.putInt("money", Prefs.getInt("money", -1) + new RewardTable().table[TrackConfig.level + 1][column]);
         }
         // Career level 3 standard gives "score3_0_0_0"; only a higher points value replaces the
         // stored one.
         String key = "score" + place + "_" + TrackConfig.gameMode + "_" + TrackConfig.gameMode + "_" + raceMode;
         if(points() > Prefs.getInt(key, 0)) {
            Prefs.putInt(key, points());
         }
      }
      // The next choice appears only after a win with a further level or free track.
      soloEnabled = won && next < (TrackConfig.gameMode == 0 ? TrackConfig.levelCount : TrackConfig.freeTrackCount);
      selectedOption = GameView.modeIndex;
      resultShownAt = System.currentTimeMillis();
      transitioning = true;
      state = won ? 2 : 3;
   }

   static void draw(GL10 gl) {
      gl.glClearColor(0.2F, 0.5F, 0.2F, 1.0F);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Origin top-left with y down, sized to the layout.
      gl.glOrthof(0.0F, ScreenSize.LAYOUT_WIDTH, ScreenSize.LAYOUT_HEIGHT, 0.0F, -1.0F, 1.0F);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glDisable(GL10.GL_TEXTURE_2D);
      float metre = 20.0F;
      // 20 px per metre; the road shifts opposite to playerOffset while the player's car stays at
      // x 385 to 415.
      float roadX = 400.0F - ROAD_HALF_WIDTH * metre - playerOffset * metre;
      fillRect(gl, roadX, 0.0F, 2.0F * ROAD_HALF_WIDTH * metre, 480.0F, 0.35F, 0.35F, 0.35F);
      for(int i = 0; i < OPPONENTS; ++i) {
         // 4 px per metre of gap with the player's row at y 380; cars are drawn only while y is
         // between -40 and 480.
         float y = 380.0F - (opponentDistance[i] - playerDistance) * 4.0F;
         if(y > -40.0F && y < 480.0F) {
            // Lanes at (20 + 35·i) mod 210, so 20 to 195 px into the 240 px road; the chase target
            // gets red 0.9 instead of 0.2.
            fillRect(gl, roadX + (20.0F + 35.0F * i) % (2.0F * ROAD_HALF_WIDTH * metre - 30.0F), y, 30.0F, 50.0F, i == 0 && raceMode == 1 ? 0.9F : 0.2F, 0.2F, 0.9F);
         }
      }
      if(!cockpitView) {
         fillRect(gl, 385.0F, 380.0F, 30.0F, 50.0F, 0.9F, 0.1F, 0.1F);
      }
      // Text needs texturing back on and a white base colour.
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
      String time = (elapsedMinutes < 10 ? "0" : "") + elapsedMinutes + ":" + (elapsedSeconds < 10 ? "0" : "") + elapsedSeconds;
      FontRenderer.drawText(gl, "时间 " + time, 20, 20, 25, 34);
      FontRenderer.drawText(gl, "排名 " + rank + "/" + (OPPONENTS + 1), 20, 50, 25, 34);
      FontRenderer.drawText(gl, (int)(playerSpeed * 3.6F) + " km/h", 640, 20, 25, 34);
      if(raceMode == 2) {
         FontRenderer.drawText(gl, score + " M  损坏 " + (int)damage + "%", 20, 80, 25, 34);
      } else if(raceMode == 1) {
         FontRenderer.drawText(gl, "领先 " + (int)(playerDistance - opponentDistance[0]) + "M / " + (int)chaseLead() + "M", 20, 80, 25, 34);
      }
      if(state == 4) {
         FontRenderer.drawText(gl, "载入中...", 340, 220, 32, 35);
      } else if(state == 1 && countdown > 0.0F) {
         // Rounds the remaining seconds up: 2.4 s left shows 3.
         FontRenderer.drawText(gl, String.valueOf((int)countdown + 1), 390, 200, 48, 35);
      } else if(state == 1 && isPaused()) {
         FontRenderer.drawText(gl, "暂停", 370, 200, 32, 35);
      } else if(state == 2 || state == 3) {
         FontRenderer.drawText(gl, GameView.resultMessage, 320, 180, 32, 35);
         FontRenderer.drawText(gl, GameView.scoreText, 320, 240, 29, 34);
         String[] choices = {"离开", "下一关", "重玩"};
         int[] choiceX = {220, 360, 490};
         for(int i = 0; i < choices.length; ++i) {
            // The middle choice hides unless soloEnabled; the selected one is drawn with 1 instead
            // of 34.
            if(i != 1 || soloEnabled) {
               FontRenderer.drawText(gl, choices[i], choiceX[i] + 10, 340, 32, i == selectedOption ? 1 : 34);
            }
         }
      }
   }

   static void fillRect(GL10 gl, float x, float y, float width, float height, float red, float green, float blue) {
      // A new 32-byte direct buffer each call holds the 4 corners as 8 floats in native order.
      FloatBuffer vertices = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
      vertices.put(new float[]{x, y, x + width, y, x, y + height, x + width, y + height}).position(0);
      gl.glColor4f(red, green, blue, 1.0F);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      // Texturing is off here, so the texture coordinate array is disabled; Texture.draw enables
      // it again.
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
   }

   /** Tells the player on the UI thread that a track was unlocked. */
   static final class UnlockPromptHandler extends Handler {
      UnlockPromptHandler() {
         // Bound to the main looper, so a message sent from the GL thread shows its toast on the
         // UI thread.
         super(Looper.getMainLooper());
      }

      @Override
      public void handleMessage(Message msg) {
         // The message content is ignored; the text comes from GameView.unlockMessage.
         Toast.makeText(GameView.context, GameView.unlockMessage + " 新的赛道已经开放.", Toast.LENGTH_SHORT).show();
      }
   }
}
