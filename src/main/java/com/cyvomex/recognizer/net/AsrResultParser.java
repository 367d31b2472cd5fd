/*
 * Turns a JSON reply into an AsrResult, where success is true only when status equals 1 and text
 * comes from asr_ret.
 */
package com.cyvomex.recognizer.net;

import org.json.JSONObject;

public final class AsrResultParser {
	public static AsrResult parse(String paramString) {
		AsrResult localAsrResult = new AsrResult();
		boolean bool;
		try {
			JSONObject localJSONObject = new JSONObject(paramString);
			if (localJSONObject.getInt("status") == 1) {
				bool = true;
			} else {
				bool = false;
			}

			localAsrResult.success = bool;

			localAsrResult.text = localJSONObject.getString("asr_ret");
			return localAsrResult;
		} catch (Exception ex) {
			return localAsrResult;
		}
	}
}
