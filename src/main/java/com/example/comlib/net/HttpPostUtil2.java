/*
 * Posts form-encoded requests to API_URL plus a method path and reports each outcome as a
 * NetResult. Callers fill the field list with AddParam or setRequestData, then call Execute to
 * send on their own thread, or call start() so run sends on a new thread with retries and reports
 * to the listener. Execute leaves the parsed reply in jsonResponse for GetResponse and
 * getJsonResponse. The static post helpers work on their own arguments only and return parsed JSON
 * or null.
 */
package com.example.comlib.net;

import android.util.Log;

import cn.com.calrito.ydt.net.URLs;

import com.example.comlib.net.NetResult.Reason;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class HttpPostUtil2 extends Thread {
	/**
	 * The method string is appended to this prefix as is, with no slash added between them.
	 */
	private static final String API_URL = URLs.IP;
	
	/**
	 * Fields go out in the order added; repeated keys are all kept and sent.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Holds the body text of the latest 200 reply; each Execute starts it at "".
	 */
	private String response = new String();
	private String method = new String();
	private JSONObject jsonRequest = null;
	/**
	 * Non-null only after a 200 body parses as a JSON object; cleared at the start of every
	 * Execute.
	 */
	private JSONObject jsonResponse = null;
	private IHttpPostResponse listener = null;
	private Object userdata = null;

	/**
	 * A null listener is allowed; run then sends but notifies nobody. userdata is only stored and
	 * passed back.
	 */
	public HttpPostUtil2(String method, IHttpPostResponse l, Object userdata) {
		this.method = method;
		this.listener = l;
		this.userdata = userdata;
	}

	public void AddParam(String key, String value) {
		this.params.add(new BasicNameValuePair(key, value));
	}

	/**
	 * The object is serialized into a form field named jsonStr, which follows the AddParam fields.
	 */
	public void setRequestData(JSONObject json) {
		jsonRequest = json;
	}

	public JSONObject GetResponse() {
		return jsonResponse;
	}

	/**
	 * Each failure maps to a result instead of an exception: param_error for encoding, net_error
	 * for connecting, read_error for reading the body, server_error for a non-200 status or empty
	 * body, parse_error for an unreadable body. The server's code appears only when the body
	 * parsed.
	 */
	public NetResult Execute() {
		HttpResponse response = null;
		jsonResponse = null;
		this.response = "";
		String strUrl = API_URL + method;
		HttpParams httpParams = new BasicHttpParams();
		// 10 seconds to connect plus 10 seconds per read, so a dead host costs roughly 20 seconds
		// per attempt.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		// 设置从主机读取数据超时
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(strUrl);
		httpPost.setHeader("User-Agent", "YunZuJi/Android2.1");
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// 对请求参数进行编码
		try {
			if (jsonRequest != null) {
				String json = jsonRequest.toString();
				Log.d(method, "json request:" + json);
				this.params.add(new BasicNameValuePair("jsonStr", json));
			}
			// Encoding here is GB2312; the list-based static post encodes as UTF-8 instead.
			HttpEntity entity = new UrlEncodedFormEntity(params, "GB2312");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new NetResult(Reason.param_error, "参数错误");
		} catch (ParseException e) {
			e.printStackTrace();
			return new NetResult(Reason.param_error, "参数错误");
		} catch (IOException e) {
			e.printStackTrace();
			return new NetResult(Reason.param_error, "参数错误");
		}

		if (httpPost != null) {
			try {
				response = httpClient.execute(httpPost, localContext);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return new NetResult(Reason.net_error, "网络连接异常，请检查网络后重试");
			} catch (IOException e) {
				e.printStackTrace();
				// Appending the exception message puts the actual cause, such as a timeout, into
				// the text shown to the user.
				String ss = e.getMessage();
				return new NetResult(Reason.net_error, "网络连接异常，请检查网络后重试"
						+ ss);
			}
		}
		 NetResult result;
		 int responseCode = response.getStatusLine().getStatusCode();
		 Log.v("post","http responseCode == "+responseCode);
		// A status like 500 skips the body and returns server_error whose message includes 500.
		if (responseCode == HttpStatus.SC_OK) {
			try {
				this.response = EntityUtils.toString(response.getEntity());
				Log.d(method, "response:" + this.response);
			} catch (ParseException e) {
				e.printStackTrace();
				return new NetResult(Reason.read_error, "读取网络数据错误.");
			} catch (IOException e) {
				e.printStackTrace();
				return new NetResult(Reason.read_error, "读取网络数据错误");
			}

			this.response.replaceAll("\r", "");

			if (this.response.length() > 0) {
				try {
					jsonResponse = new JSONObject(this.response);
					// "status" must read as an integer string; getString turns a number into text,
					// so 7 and "7" both give 7. A missing key gives JSONException and "x" gives
					// NumberFormatException; both become parse_error, and jsonResponse stays set
					// to the parsed object.
					int err_code = Integer.parseInt(jsonResponse
							.getString("status"));
					// The int constructor records local success with the server's code, so status
					// 7 counts as reached but not OK; the body text becomes the description.
					result =  new NetResult(err_code, this.response);
				} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("解析包错误参数");
					result =  new NetResult(Reason.parse_error, this.response);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					result =  new NetResult(Reason.parse_error, this.response);
				}
			} else {
				result =  new NetResult(Reason.server_error, "服务错误,请稍后重试"
						+ this.response);
			}
		} else {
			result =  new NetResult(Reason.server_error, String.format(
					"网络错误,错误号:%d，可能原因:网络不可用。", responseCode));
		}
		return result;
	}

	/**
	 * Absent keys and JSON null both give ""; any other value is returned as text, e.g. {"id":42}
	 * with name id gives "42".
	 */
	public static final String GetJsonValue(JSONObject json_object, String name)
			throws JSONException {
		String value = "";
		if (!json_object.isNull(name)) {
			value = json_object.getString(name);
		}
		return value;
	}

	/**
	 * Both conditions are needed: succeed alone only means the server answered, and 0 is the only
	 * code treated as success.
	 */
	public static final boolean IsNetResultOK(NetResult result) {
		return result.GetLocalReason() == Reason.succeed
				&& result.GetRemoteReason() == 0;
	}

	@Override
	public void run() {
		NetResult ret = new NetResult();
		// Three tries at most; param_error and succeed end the loop since a retry would give the
		// same answer, and the other reasons try again. Worst case with timeouts is about 60
		// seconds.
		for(int i=0; i<3; i++){
			ret = Execute();
			if(ret.local_reason == Reason.param_error || ret.local_reason==Reason.succeed){
				//参数错误或成功，不需要重试。
				break;
			}
			
		}
		
		if (listener != null) {
			// Receives only the final attempt's result and reply, on this background thread.
			listener.Response(method, userdata, ret, jsonResponse);
		}
	}

	public JSONObject getJsonResponse() {
		return jsonResponse;
	}

	/**
	 * Encodes the fields as UTF-8 and yields null if encoding or the request fails.
	 */
	public static JSONObject post(String method, ArrayList<NameValuePair> params) {
		HttpEntity entity;
		JSONObject object = null;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
			object = post(method, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * req is read before the try, so it must not be null. Its text is sent as jsonStr in GB2312,
	 * the same form Execute uses.
	 */
	public static JSONObject post(String method, JSONObject req) {

		ArrayList<NameValuePair> params;
		HttpEntity entity;
		JSONObject object = null;
		try {
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jsonStr", req.toString()));
			Log.d("post", "request:" + req.toString());
			entity = new UrlEncodedFormEntity(params, "GB2312");
			object = post(method, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Gives a JSONObject only for status 200 with a non-empty body that parses; every other
	 * outcome is logged and returns null, hiding which step failed.
	 */
	private static JSONObject post(String method, HttpEntity entity) {

		JSONObject json = null;

		String strUrl = API_URL + method;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		// 设置从主机读取数据超时
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(strUrl);
		// Uses a different agent string from Execute.
		httpPost.setHeader("User-Agent", "WuZiTong/Android2.1");
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");

		try {
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost,
					localContext);
			int respcode = response.getStatusLine().getStatusCode();
			if (respcode == HttpStatus.SC_OK) {
				String data = EntityUtils.toString(response.getEntity());
				Log.d("post", "response code:" + respcode + " data:"
						+ data);
				if (data.length() > 0) {
					try {
						json = new JSONObject(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Log.d("post", "response code:" + respcode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return json;
	}
}
