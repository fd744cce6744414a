/*
 * Renders the game through the GL surface callbacks. Surface creation stores the GL handle in
 * currentGl and has the subclass load its resources. Each frame goes to GameView.gameState2 when
 * GameView.gamePhase is 2, and to the subclass's drawFrame otherwise. A frame usually calls
 * prepareViewport for the 3D scene and then prepareOverlay for 2D drawing in layout units.
 * loadTexture and the Sprites table read the static currentGl, so they work only once
 * onSurfaceCreated has run.
 */
package com.brivira.car3d2.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.brivira.car3d2.CarGameRenderer;
import com.brivira.car3d2.Texture;
import com.brivira.car3d2.session.GameView;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The base renderer: the GL surface's callbacks, frame timing, the 800x480 overlay that all hit
 * areas use, and the sprites table.
 */
public abstract class ScreenSize implements GLSurfaceView.Renderer {
   public static final int LAYOUT_WIDTH = 800;
   public static final int LAYOUT_HEIGHT = 480;
   /**
    * prepareViewport and its aspect ratio read these; onSurfaceChanged sets the GL viewport but
    * leaves them as they are.
    */
   public static int screenWidth = LAYOUT_WIDTH;
   public static int screenHeight = LAYOUT_HEIGHT;
   public static final Sprites sprites = new Sprites();
   public static boolean lowEnd;
   /**
    * Refreshed at surface creation and on every frame, so the static texture and sprite helpers
    * can draw without being passed a GL argument.
    */
   public static GL10 currentGl;
   public static float frameDelta;
   public static long pageElapsed;
   private static long lastFrameTime;
   private static long pageStartTime;
   /**
    * Starts at -1 so the first updateTiming call, for any page other than -1, counts as a page
    * change and starts the page timer.
    */
   private static int lastPage = -1;

   public abstract void loadResources(GL10 gl);

   public abstract void drawFrame(GL10 gl);

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      currentGl = gl;
      loadResources(gl);
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      gl.glViewport(0, 0, width, height);
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      currentGl = gl;
      if(GameView.gamePhase == 2) {
         GameView.gameState2.drawFrame(gl);
      } else {
         this.drawFrame(gl);
      }
   }

   /** Seconds since the last frame, and how long the current menu page has been showing. */
   public static void updateTiming() {
      long now = SystemClock.uptimeMillis();
      // The first call gives 0 rather than the time since boot; frames at 1000 ms and 1050 ms give
      // 0.05 s.
      frameDelta = lastFrameTime == 0L ? 0.0F : (now - lastFrameTime) / 1000.0F;
      lastFrameTime = now;
      // A page change resets the start time, so pageElapsed is 0 on the first frame that sees the
      // new page and 50 one 50 ms frame later.
      if(CarGameRenderer.pageState != lastPage) {
         lastPage = CarGameRenderer.pageState;
         pageStartTime = now;
      }
      pageElapsed = now - pageStartTime;
   }

   public void setupCamera(GL10 gl) {
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
   }

   public void prepareViewport(GL10 gl) {
      gl.glViewport(0, 0, screenWidth, screenHeight);
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // A 45 degree field of view with near and far planes at 1 and 1000; an 800x480 screen gives
      // an aspect of 1.667.
      GLU.gluPerspective(gl, 45.0F, (float)screenWidth / (float)screenHeight, 1.0F, 1000.0F);
      this.setupCamera(gl);
   }

   public void prepareOverlay(GL10 gl) {
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Bottom 480 and top 0 flip the y axis, so y grows downward from the top-left corner in
      // 800x480 units whatever the real screen size.
      gl.glOrthof(0.0F, LAYOUT_WIDTH, LAYOUT_HEIGHT, 0.0F, -1.0F, 1.0F);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      // With the depth test off, overlay quads draw over the 3D scene in call order, and blending
      // lets transparent pixels show what lies beneath.
      gl.glDisable(GL10.GL_DEPTH_TEST);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      gl.glEnable(GL10.GL_BLEND);
      gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
   }

   /** Uploads a drawable as a GL texture and returns its id. */
   public static int loadTexture(int resId) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Keeps the bitmap at its stored pixel size instead of scaling it for screen density.
      options.inScaled = false;
      Bitmap bitmap = BitmapFactory.decodeResource(GameView.context.getResources(), resId, options);
      return uploadTexture(currentGl, bitmap);
   }

   public static int uploadTexture(GL10 gl, Bitmap bitmap) {
      int[] ids = new int[1];
      gl.glGenTextures(1, ids, 0);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      // A null bitmap still gets a texture name, only with no image; after upload GL holds its own
      // copy, so the bitmap is recycled.
      if(bitmap != null) {
         GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
         bitmap.recycle();
      }
      return ids[0];
   }

   /** Named images with the position and size they are drawn at. */
   public static final class Sprites {
      private final HashMap<String, Sprite> table = new HashMap<String, Sprite>();

      /**
       * Stores the texture with a default draw position; registering the same name again replaces
       * the earlier entry.
       */
      public void register(String name, int resId, int x, int y, int width, int height) {
         Texture texture = new Texture(currentGl, width, height, GameView.context.getResources().openRawResource(resId));
         this.table.put(name, new Sprite(texture, x, y));
      }

      public void registerImage(String name, int resId, int width, int height) {
         this.register(name, resId, 0, 0, width, height);
      }

      public void registerTexture(String name, Texture texture) {
         this.table.put(name, new Sprite(texture, 0, 0));
      }

      /** Draws a registered image; a name that was never registered draws nothing. */
      public void draw(String name, int x, int y) {
         Sprite sprite = this.table.get(name);
         if(sprite != null) {
            sprite.texture.draw(currentGl, x, y);
         }
      }

      public void drawAtDefault(String name) {
         Sprite sprite = this.table.get(name);
         if(sprite != null) {
            sprite.texture.draw(currentGl, sprite.x, sprite.y);
         }
      }

      public Texture getTexture(String name) {
         Sprite sprite = this.table.get(name);
         return sprite == null ? null : sprite.texture;
      }
   }

   static final class Sprite {
      final Texture texture;
      final int x;
      final int y;

      Sprite(Texture texture, int x, int y) {
         this.texture = texture;
         this.x = x;
         this.y = y;
      }
   }
}
