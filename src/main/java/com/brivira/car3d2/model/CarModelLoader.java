/*
 * Gives car stats by model number from a fixed table. Each load returns a fresh copy of its row,
 * so changes to one CarModel reach neither the table nor other cars.
 */
package com.brivira.car3d2.model;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/** Builds the cars by model number; the game's seven cars are models 0 to 4, 7 and 8. */
public final class CarModelLoader {
   private static final float[][] STATS = {
      {1.0F, 0.12F, 0.50F, 1.143F, 0.12F},
      {1.0F, 0.15F, 0.55F, 1.429F, 0.16F},
      {1.0F, 0.18F, 0.60F, 1.619F, 0.20F},
      {1.0F, 0.21F, 0.65F, 1.933F, 0.24F},
      {1.0F, 0.24F, 0.70F, 2.200F, 0.28F},
      {1.0F, 0.20F, 0.60F, 1.800F, 0.22F},
      {1.0F, 0.22F, 0.65F, 2.000F, 0.26F},
      {1.0F, 0.27F, 0.75F, 2.443F, 0.32F},
      {1.0F, 0.30F, 0.80F, 2.729F, 0.36F}};
   static GL10 gl;
   static Context context;

   public static void init(GL10 surfaceGl, Context appContext) {
      gl = surfaceGl;
      context = appContext;
   }

   public static CarModel load(int model) {
      // A model number outside 0 to 8 throws ArrayIndexOutOfBoundsException.
      return new CarModel(STATS[model].clone());
   }
}
