/*
 * SmsSender through android.telephony.SmsManager: sends one text to the number with the default
 * service centre, reporting through the given intents.
 */
package com.brivira.car3d2.d;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public final class SmsManagerSender implements SmsSender {
   public final void send(String phone, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
      SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, deliveryIntent);
   }
}
