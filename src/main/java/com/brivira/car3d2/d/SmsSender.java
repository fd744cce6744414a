/*
 * Lets callers send a text message without choosing the platform SMS API themselves.
 */
package com.brivira.car3d2.d;

import android.app.PendingIntent;

public interface SmsSender {
   void send(String phone, String text, PendingIntent sentIntent, PendingIntent deliveryIntent);
}
