/*
 * SmsSender through the deprecated android.telephony.gsm API: sends one text to the number with
 * the default service centre and the given sent and delivery intents.
 */
package com.brivira.car3d2.d;

import android.app.PendingIntent;

@SuppressWarnings("deprecation")
public final class GsmSmsSender implements SmsSender {
   public final void send(String phone, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
      android.telephony.gsm.SmsManager.getDefault().sendTextMessage(phone, null, text, sentIntent, deliveryIntent);
   }
}
