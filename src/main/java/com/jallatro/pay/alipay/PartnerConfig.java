package com.jallatro.pay.alipay;

/**
 * 附录部分
 */
public class PartnerConfig {
	//合作伙伴id
    public static final String PARTNER = "YOUR_PARTNER_ID";  
    //商户(签约支付宝账号)
    public static final String SELLER = "YOUR_SELLER_ID";
	
	//插件名称
    public static final String ALIPAY_PLUGIN_NAME = "alipay_v3.5.2.0425.apk";
	
    //商户私钥
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTwmcGOWPWVFfydnuDCpd3w1OhR8uM+m6EQ0gvVBQltZSw0bDvb15/kmw4tIbI7kB63feDjabwiPSrQy/0SOVo8R46tfWAmkMEwu8TtAteR0bgMQW+bGJ4fM0Rx5AGVjjbzmWLCMhoPJ2hiwC5uNoEXkhH1q/rJGsmdEgUjFKOCwIDAQAB";
}
