/*
 * Loads an image stream into a GL texture and draws it as a textured quad. The constructors decode
 * and close the stream, fix the quad size and build the vertex and texture coordinate buffers
 * once; draw binds the texture and moves the quad to the given spot, restoring the matrix after.
 */
package com.brivira.car3d2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivira.car3d2.engine.ScreenSize;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/** An image uploaded to GL, drawn as a quad of its size in the 800x480 overlay. */
public class Texture {
   public int[] textureIds = new int[1];
   public int width;
   public int height;
   private final FloatBuffer vertices;
   private final FloatBuffer texCoords;

   public Texture(GL10 gl, InputStream in) {
      this(gl, 0, 0, in);
   }

   public Texture(GL10 gl, int width, int height, InputStream in) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      try {
         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
      // A positive size given wins; otherwise the bitmap's own size is used, and a failed decode
      // keeps the given value.
      this.width = width > 0 || bitmap == null ? width : bitmap.getWidth();
      this.height = height > 0 || bitmap == null ? height : bitmap.getHeight();
      this.textureIds[0] = ScreenSize.uploadTexture(gl, bitmap);
      this.vertices = floats(new float[]{0.0F, 0.0F, this.width, 0.0F, 0.0F, this.height, this.width, this.height});
      this.texCoords = floats(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F});
   }

   /** The flag marks a texture whose image the renderer swaps later through textureIds. */
   public Texture(GL10 gl, int width, int height, InputStream in, byte flag) {
      this(gl, width, height, in);
   }

   static FloatBuffer floats(float[] values) {
      // 4 bytes a float in native order; position reset to 0 so GL reads from the start.
      FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      buffer.put(values).position(0);
      return buffer;
   }

   public void draw(GL10 gl, int x, int y) {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[0]);
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      // Push and pop keep the caller's matrix; a 100×40 texture at (10, 20) covers x 10 to 110, y
      // 20 to 60.
      gl.glPushMatrix();
      gl.glTranslatef(x, y, 0.0F);
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertices);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glPopMatrix();
   }
}
