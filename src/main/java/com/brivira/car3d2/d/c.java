package com.brivira.car3d2.d;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public final class c implements a {
   public final void a(String phone, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
      SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, deliveryIntent);
   }
}
