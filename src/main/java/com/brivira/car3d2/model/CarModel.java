package com.brivira.car3d2.model;

/** A car's stats: 0 mass, 1 handling, 2 braking, 3 top speed, 4 acceleration. */
public class CarModel {
   public final float[] stats;

   public CarModel(float[] stats) {
      this.stats = stats;
   }
}
