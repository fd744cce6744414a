package com.jallatro.pay.quanquan;

/**
 * 圈圈sdk the top-level Interface class
 *
 */
public interface PayInit {
	/**
     * Initialization result to receive
     * @param code initialization result code
     */
	void receiveInitCode(int code);
}
