/*
 * Posts form-encoded requests to URLs.IP + "paas/" + a method name and turns the reply into a
 * JSONObject. An instance is filled through AddParam or setRequestData and then used in one of two
 * ways. Execute runs it directly and sorts every outcome into a NetResult; started as a thread,
 * run retries Execute and passes the result to an IHttpPostResponse listener. The static post
 * methods are a separate blocking path that returns the parsed body, or null on any failure.
 */
package com.example.comlib.net;

import android.util.Log;

import cn.com.calrito.ydt.net.URLs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil extends Thread {
	private static final String API_URL=URLs.IP + "paas/";
	
	/**
	 * These pairs are kept across calls and Execute never clears them, so each Execute on the same
	 * instance appends one more jsonStr pair when a JSON request is set.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	private String response = new String();
	private String method = new String();
	private JSONObject jsonRequest = null;
	private JSONObject jsonResponse = null;
	/**
	 * Optional; when it is null, run still sends the requests but reports nothing.
	 */
	private IHttpPostResponse listener = null;
	private Object userdata = null;

	public HttpPostUtil(String method, IHttpPostResponse listener, Object userdata) {
		this.method = method;
		this.listener = listener;
		this.userdata = userdata;
	}
	
	public void AddParam(String key, String value)
	{
		this.params.add(new BasicNameValuePair(key, value));
	}
	
	public void setRequestData(JSONObject request)
	{
		jsonRequest = request;
	}
	
	public JSONObject GetResponse()
	{
		return this.jsonResponse;
	}
	
	/**
	 * Blocks until the request completes or times out. The result kind follows the failure point:
	 * param_error when the body cannot be built, net_error when sending fails, server_error for a
	 * non-200 code or an empty body, read_error when the body cannot be read, and parse_error when
	 * the body is not JSON or its status is not an integer. Otherwise the NetResult carries that
	 * status.
	 */
	public NetResult Execute()
	{
		// Cleared first so that an attempt that fails early never leaves the previous attempt's
		// reply visible to GetResponse or to the listener.
		jsonResponse = null;
		response = "";
		String url = API_URL + method;
		HttpResponse httpResponse = null;
		HttpEntity entity = null;
		// 设置http连接的超时信息
		HttpParams myParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(myParams, 10000); 
		HttpConnectionParams.setSoTimeout(myParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(myParams);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		// 设置http post数据的格式
		httpPost.setHeader("User-Agent", "YunZuJi/Android2.1");
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			// The whole JSON request travels as one form field named jsonStr, alongside any
			// AddParam pairs.
			if (jsonRequest != null)
			{
				String str = jsonRequest.toString();
				Log.d(method, "json request:"+str);
				params.add(new BasicNameValuePair("jsonStr",str));
			}
			// GB2312 is the charset used to percent-encode the form values; post(String,
			// ArrayList) uses UTF-8 instead.
			entity = new UrlEncodedFormEntity(params, "GB2312");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new NetResult(NetResult.Reason.param_error, "参数错误");
		}
		catch (ParseException e) {
			e.printStackTrace();
			return new NetResult(NetResult.Reason.param_error, "参数错误");
		}
		catch (IOException e) {
			e.printStackTrace();
			return new NetResult(NetResult.Reason.param_error, "参数错误");
		}
		try {
			if(httpPost != null){
				httpResponse = httpClient.execute(httpPost, localContext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return new NetResult(NetResult.Reason.net_error, "111网络连接异常，请检查网络后重试");
		} catch (IOException e) {
			e.printStackTrace();
			String ss=e.getMessage();
			return new NetResult(NetResult.Reason.net_error, "222网络连接异常，请检查网络后重试"+ss);
		}
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		Log.v("post", "http responseCode == " + responseCode);
		NetResult ret;
		if (responseCode == 200) {
			try {
				response = EntityUtils.toString(httpResponse.getEntity());
				Log.d(method, "response:"+response);
			} catch (ParseException e) {
				e.printStackTrace();
				return new NetResult(NetResult.Reason.read_error, "读取网络数据错误.");
			} catch (IOException e) {
				e.printStackTrace();
				return new NetResult(NetResult.Reason.read_error, "读取网络数据错误");
			}
			response.replaceAll("\r", "");
			if (response.length() > 0) {
				try {
					// jsonResponse is assigned before status is read. A reply that is valid JSON
					// but has a missing or non-numeric status therefore still reaches the
					// listener, with a parse_error. Example: {"status":"0"} gives remote reason 0,
					// while {"status":"ok"} throws NumberFormatException.
					jsonResponse = new JSONObject(response);
					ret=new NetResult(
							Integer.parseInt(jsonResponse
									.getString("status")),
							jsonResponse.isNull("message")?response:response);
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("解析包错误参数");
					ret = new NetResult(NetResult.Reason.parse_error, response);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ret = new NetResult(NetResult.Reason.parse_error, response);
				}
			} else {
				// A 200 reply with an empty body is reported as a server fault, not a parse error.
				ret = new NetResult(NetResult.Reason.server_error, "服务错误,请稍后重试"+response);
			}
		} else {
			ret = new NetResult(NetResult.Reason.server_error, String.format("网络错误,错误号:%d，可能原因:网络不可用。", responseCode));
		}
		
		return ret;
	}
	
	/**
	 * Returns "" for a key that is absent or holds JSON null, and otherwise the value's string
	 * form.
	 */
	public static final String GetJsonValue(JSONObject json,String key) throws JSONException
	{
		return (!json.isNull(key)) ? json.getString(key) : "";
	}
	
	public static final boolean IsNetResultOK(NetResult ret)
	{
		// Success needs both a local reason of succeed and a remote status of 0.
		return ret.GetLocalReason() == NetResult.Reason.succeed && ret.GetRemoteReason() == 0 ? true : false;
	}

	@Override
	public void run() {
		NetResult ret = new NetResult();
		// Makes up to three attempts; only param_error and succeed stop early, since a request
		// that cannot be built fails the same way every time. Example: net_error, net_error,
		// succeed reports the third result, while three net_errors report the last one.
		for(int i = 0; i < 3; ++i) {
			ret = this.Execute();
			if (ret.local_reason == NetResult.Reason.param_error || ret.local_reason == NetResult.Reason.succeed)
				break;
		}
		// jsonResponse comes from the last attempt and is null unless that body parsed as JSON.
		if (this.listener != null)
			this.listener.Response(method, this.userdata, ret, this.jsonResponse);
	}
	
	public JSONObject getJsonResponse() {
		return jsonResponse;
	}

	/**
	 * Blocking and without retries. The params are encoded as UTF-8, and the result is the parsed
	 * body or null.
	 */
	public static JSONObject post(String method, ArrayList<NameValuePair> params) {
		JSONObject response = null;
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
			response = post(method, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Wraps req in a single GB2312-encoded jsonStr field, the same body shape that Execute builds
	 * from setRequestData.
	 */
	public static JSONObject post(String method, JSONObject req) {
		JSONObject response = null;
		try {
			ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jsonStr",req.toString()));
			Log.d("post", "request:"+req.toString());
			HttpEntity entity = new UrlEncodedFormEntity(params, "GB2312");
			response = post(method, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Every failure ends in the final return null: a non-200 code, an empty body, invalid JSON or
	 * an I/O error. Callers cannot tell these cases apart.
	 */
	private static JSONObject post(String method, HttpEntity entity) {
		String url = API_URL + method;

		// 设置http连接的超时信息  
		HttpParams myParams = new BasicHttpParams();  
		HttpConnectionParams.setConnectionTimeout(myParams, 10000);
		HttpConnectionParams.setSoTimeout(myParams, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(myParams);  
		HttpContext localContext = new BasicHttpContext();  
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent","WuZiTong/Android2.1");
		httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try
		{
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpClient.execute(httpPost, localContext);
			int respcode=httpResponse.getStatusLine().getStatusCode();
			if( respcode== 200){
				String response = EntityUtils.toString(httpResponse
						.getEntity());
				Log.d("post", "response code:"+respcode+" data:"+response);
				if (response.length() > 0) {
					try {
						return new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			else
				Log.d("post", "response code:"+respcode);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
