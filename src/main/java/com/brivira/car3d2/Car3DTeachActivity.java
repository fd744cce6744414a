package com.brivira.car3d2;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

/** The help page's teach screen: the help picture, closed by a tap or back. */
public class Car3DTeachActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ImageView picture = new ImageView(this);
      picture.setImageResource(R.drawable.text_help);
      this.setContentView(picture);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if(event.getAction() == MotionEvent.ACTION_UP) {
         this.finish();
      }
      return true;
   }
}
