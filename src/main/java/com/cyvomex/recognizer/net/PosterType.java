/*
 * The two transports selectable through HttpGetQtEv.setPosterType: HTTP or WebSocket.
 */
package com.cyvomex.recognizer.net;

/**
 * 识别引擎的传输方式
 */
public enum PosterType {
	HTTP_POSTER, WEBSOCKET_POSTER
}
