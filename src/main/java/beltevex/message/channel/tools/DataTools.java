package beltevex.message.channel.tools;

import cn.com.calrito.ydt.net.NetRequestController;

/**
 * 频道与语料接口的服务器地址
 */
public class DataTools {

	/** 服务器地址, 后接 "/restful/..." */
	public static final String DATAURL = NetRequestController.BASE_URL_NEW;
}
