/*
 * Shared static state: a raw host list, and a transport choice that defaults to HTTP_POSTER and,
 * once changed with setPosterType, is seen by every reader.
 */
package com.cyvomex.recognizer.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 合成服务器的地址表: SpeechHttpClient 依次试用其中的地址; 以及识别引擎的传输方式
 */
public class HttpGetQtEv {

	@SuppressWarnings("rawtypes")
	public static List hostList = new ArrayList();

	/** 当前识别引擎的传输方式 */
	public static PosterType posterType = PosterType.HTTP_POSTER;

	public static void setPosterType(PosterType type) {
		posterType = type;
	}
}
