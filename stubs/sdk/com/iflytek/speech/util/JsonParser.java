/*
 * Stand-in for JsonParser of the iFlytek MSC speech SDK's sample utilities (not served on Maven
 * Central): joins the words of a dictation result, {"ws":[{"cw":[{"w":"..."}]}, ...]}, taking
 * the first candidate of each word.
 */
package com.iflytek.speech.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
