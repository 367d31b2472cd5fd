/*
 * Single callback carrying the request method, the caller's userdata, the NetResult and the parsed
 * JSON.
 */
package com.example.comlib.net;

import org.json.JSONObject;

/**
 * HttpPostUtil* 请求完成后的回调
 */
public interface IHttpPostResponse {

	void Response(String method, Object userdata, NetResult result, JSONObject json);
}
