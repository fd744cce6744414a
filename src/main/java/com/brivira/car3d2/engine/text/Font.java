/*
 * Names a font asset and loads its Typeface on the first typeface() call, then keeps it for later
 * calls; GameView.context must be set by then.
 */
package com.brivira.car3d2.engine.text;

import android.graphics.Typeface;

import com.brivira.car3d2.session.GameView;

/** A font file from the game's assets. */
public class Font {
   public final String assetName;
   private Typeface typeface;

   public Font(String assetName) {
      this.assetName = assetName;
   }

   public Typeface typeface() {
      if(this.typeface == null) {
         this.typeface = Typeface.createFromAsset(GameView.context.getAssets(), this.assetName);
      }
      return this.typeface;
   }
}
