/*
 * Constants for the payment integration: partner and seller account identifiers, the merchant's
 * PKCS8 private key, the payment service's public key and the quick-pay plugin APK file name.
 */
package cn.com.calrito.ydt.pay;

public class PartnerConfig {

	/**
	 * 合作商户ID。用签约支付宝账号登录ms.alipay.com后，在账户信息页面获取。
	 */
	public static final String PARTNER = "";

	/**
	 * 商户收款的支付宝账号
	 * */
	public static final String SELLER = "";
	
	/**
	 * 商户私钥，PKCS8格式
	 * */
	public static final String RSA_PRIVATE = "";
	
	/**
	 * 支付宝公钥
	 * */
	public static final String RSA_ALIPAY_PUBLIC="";
	
	/**
	 * 支付宝快捷支付插件apk名
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";
	

}
