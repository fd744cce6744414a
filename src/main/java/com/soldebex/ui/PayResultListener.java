package com.soldebex.ui;

/**
 * In this code, 3 comes only from the timeout timer and 4 only from a cancel choice.
 */
public interface PayResultListener {
    /**
     * 结果监听返回
     * @param status 返回值 1短信发送成功 2短信发送失败 3通信超时 4用户取消支付
     * */
    void onResult(int status);
}
