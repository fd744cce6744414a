/*
 * Outcome codes that Payment reports: 0 for success, 1000 for cancel, 2000 for failure, and 300000
 * when no SMS order was loaded.
 */
package com.jallatro.pay;

public class PaymentResultCode {
	public static int paySuccess=0;
	public static int payCodeOfCancel=1000;
	public static int payCodeFail=2000;
	public static int payCodeFailNoNet=300000;

}
