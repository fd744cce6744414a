// Stand-in for the carrier's SMS billing. It sends no SMS: it keeps the request and answers
// unpaid, unless a test's own call has set answerPaid.
package cn.game189.sms;

import android.app.Activity;

public final class SMS {
    public static boolean answerPaid;
    public static String lastOrderId;
    public static String lastSmsCode;
    public static String lastMessage;

    public static void a(String orderId, Activity activity, f listener, String smsCode, String message, String extra) {
        lastOrderId = orderId;
        lastSmsCode = smsCode;
        lastMessage = message;
        if (answerPaid) {
            listener.a(orderId);
        } else {
            listener.a();
        }
    }
}
