/*
 * Draws text with an Android Paint into an ARGB bitmap sized to the measured text, uploads it as a
 * GL texture, and draws it as a quad with its top-left corner at the given point. Textures are
 * cached by text, size and colour code. Past CACHE_SIZE entries, the texture of the least recently
 * drawn text is deleted. drawText draws nothing until init has run, and it neither sets a
 * projection nor enables texturing, so callers do that first, for example with
 * ScreenSize.prepareOverlay.
 */
package com.brivira.car3d2.engine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivira.car3d2.engine.ScreenSize;

import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text drawn with Android's Paint into a texture, kept per text, size and colour. Only the
 * CACHE_SIZE texts drawn last keep their textures; older ones are freed.
 */
public final class FontRenderer {
   public static final int CACHE_SIZE = 256;
   public static boolean loaded;
   private static Font bodyFont;
   private static Font titleFont;
   /**
    * Access order (the true argument) makes get move an entry to the end, so iteration starts at
    * the least recently used text; each value holds texture id, width and height.
    */
   private static final LinkedHashMap<String, int[]> cache = new LinkedHashMap<String, int[]>(CACHE_SIZE, 0.75F, true);

   /** Colour codes the screens pass: 1 marks the highlighted entry, 35 a price. */
   static int colourOf(int colour) {
      if(colour == 1) {
         return 0xFFFFA000;
      }
      // Any other code draws white.
      return colour == 35 ? 0xFFFFE040 : 0xFFFFFFFF;
   }

   public static void init(Font body, Font title) {
      bodyFont = body;
      titleFont = title;
      cache.clear();
      loaded = true;
   }

   public static void drawText(GL10 gl, String text, int x, int y, int size, int colour) {
      if(!loaded || text == null || text.length() == 0) {
         return;
      }
      // "Start" at size 24 with colour 1 is keyed as Start|24|1.
      String key = text + "|" + size + "|" + colour;
      int[] entry = cache.get(key);
      if(entry == null) {
         Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         // Sizes 29 and up use the title font; smaller sizes use the body font.
         paint.setTypeface((size >= 29 ? titleFont : bodyFont).typeface());
         paint.setTextSize(size);
         paint.setColor(colourOf(colour));
         int width = Math.max(1, (int)Math.ceil(paint.measureText(text)));
         // ascent is negative, so descent minus ascent is the full line height; both sizes are at
         // least 1 so the bitmap is always valid.
         int height = Math.max(1, (int)Math.ceil(paint.descent() - paint.ascent()));
         Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         // Placing the baseline at -ascent puts the top of the tallest glyph at the bitmap's top
         // edge.
         new Canvas(bitmap).drawText(text, 0.0F, -paint.ascent(), paint);
         entry = new int[]{ScreenSize.uploadTexture(gl, bitmap), width, height};
         cache.put(key, entry);
         // A put adds at most one entry, so removing the single first entry brings the size back
         // to CACHE_SIZE.
         if(cache.size() > CACHE_SIZE) {
            Iterator<int[]> oldest = cache.values().iterator();
            gl.glDeleteTextures(1, new int[]{oldest.next()[0]}, 0);
            oldest.remove();
         }
      }
      FloatBuffer vertices = quad(entry[1], entry[2]);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, entry[0]);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      gl.glPushMatrix();
      gl.glTranslatef(x, y, 0.0F);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
      // Texture coordinates from 0 to 1 map the whole bitmap onto the width-by-height quad; corner
      // order 0,0 / w,0 / 0,h / w,h forms a triangle strip.
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad(1, 1));
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glPopMatrix();
   }

   private static FloatBuffer quad(float width, float height) {
      // 32 bytes hold eight floats, four 2D corners, in the native byte order GL needs for client
      // arrays.
      FloatBuffer buffer = java.nio.ByteBuffer.allocateDirect(32).order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer();
      buffer.put(new float[]{0.0F, 0.0F, width, 0.0F, 0.0F, height, width, height}).position(0);
      return buffer;
   }
}
