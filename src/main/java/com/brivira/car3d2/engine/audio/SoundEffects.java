package com.brivira.car3d2.engine.audio;

/** Whether the game's sound effects are on. */
public final class SoundEffects {
   private static boolean muted;

   public static boolean isMuted() {
      return muted;
   }

   public static void mute() {
      muted = true;
   }

   public static void unmute() {
      muted = false;
   }
}
