package xx.calrito.ydt.util;

import cn.com.calrito.ydt.net.URLs;

/**
 * 常量: 服务器地址 (由 URLs.IP 拼成)
 */
public class Constant {

	/** 文字翻译: srcl, tgtl, text -> errorCode, translation */
	public static final String NEW_TRANSLATION = URLs.IP + "newTranslation.action";
}
