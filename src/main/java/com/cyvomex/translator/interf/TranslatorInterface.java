package com.cyvomex.translator.interf;

/**
 * Both methods return false for null or empty text; otherwise they return the engine's send
 * result.
 */
public interface TranslatorInterface {
	
	
	/**
	 * 中文到英文
	 * @param text 中文字符
	 * @param onlysend  true 则使用流的方式发送   false 用One方式的发送
	 */
	public boolean transCH2EN(String text,Boolean onlysend);
	
	
	/**
	 * 英文到中文
	 * @param text 英文字符
	 * @param onlysend  true 则使用流的方式发送   false 用One方式的发送
	 */
	public boolean transEN2CH(String text,Boolean onlysend);
}
