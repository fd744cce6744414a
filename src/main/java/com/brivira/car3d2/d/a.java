package com.brivira.car3d2.d;

import android.app.PendingIntent;

public interface a {
   void a(String phone, String text, PendingIntent sentIntent, PendingIntent deliveryIntent);
}
