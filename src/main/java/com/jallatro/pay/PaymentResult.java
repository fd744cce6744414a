/*
 * Callback that receives Payment's final outcome code, the selected pay type and the imsi value.
 */
package com.jallatro.pay;

public interface PaymentResult {
	void notifyResult(int PaymentCode,String payType,int imsi);

}
