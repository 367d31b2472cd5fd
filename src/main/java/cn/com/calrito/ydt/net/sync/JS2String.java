/*
 * Null-tolerant readers for one JSONObject field, so callers never handle a JSONException, a
 * missing key or a null object.
 */
package cn.com.calrito.ydt.net.sync;

import org.json.JSONObject;

/**
 * 从 JSON 对象中取值: 没有该键或值为 null 时返回 ""(数字为 0)
 */
public class JS2String {

	public static String get(JSONObject json, String key) {
		// A JSON null would come back from optString as the text "null", so the isNull check turns
		// it into "" instead; a null json gives "" or 0 too.
		if (json == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key)) {
			return 0;
		}
		return json.optInt(key, 0);
	}
}
