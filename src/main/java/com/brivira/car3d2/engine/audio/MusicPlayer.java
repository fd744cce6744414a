/*
 * Plays one background track at a time from an asset through a MediaPlayer kept in a static field.
 * play first stops and releases any current player. A failure to open, prepare or start the asset
 * is logged, not thrown.
 */
package com.brivira.car3d2.engine.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.brivira.car3d2.session.GameView;

/** The background music, played from the game's assets. */
public final class MusicPlayer {
   public static boolean enabled = true;
   private static MediaPlayer player;

   public static void play(String asset, boolean loop) {
      stop();
      try {
         AssetFileDescriptor fd = GameView.context.getAssets().openFd(asset);
         player = new MediaPlayer();
         player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
         fd.close();
         player.setLooping(loop);
         player.prepare();
         player.start();
      } catch (Exception e) {
         Log.w("MusicPlayer", "cannot play " + asset + ": " + e);
      }
   }

   public static void stop() {
      if(player != null) {
         player.release();
         player = null;
      }
   }
}
