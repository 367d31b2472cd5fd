/*
 * Reads the first entry of a dictionary-table reply. A missing level, an empty result list, a
 * missing or null stringValue, or a parse error all give null instead of throwing.
 */
package beltevex.message.channel.tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务器的字典表回复(getDicTableListByType):
 * {"result":true,"data":{"results":[{"type":..,"stringValue":..},..]}}
 */
public class ParserTools {

	/** 字典表的一项 */
	public static class DicTable {
		private String type;
		private String stringValue;

		public String getType() {
			return type;
		}

		public String getStringValue() {
			return stringValue;
		}
	}

	/** 一元(推荐应用)开关: 回复里的第一项; 回复为空、不是 JSON 或没有项时为 null */
	public static DicTable getYiYong(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(json).optJSONObject("data");
			JSONArray results = data == null ? null : data.optJSONArray("results");
			if (results == null || results.length() == 0) {
				return null;
			}
			JSONObject item = results.getJSONObject(0);
			// For example, {"type":"a","stringValue":null} gives null, while an item with no type
			// still passes and its type reads as an empty string.
			if (!item.has("stringValue") || item.isNull("stringValue")) {
				return null;
			}
			DicTable d = new DicTable();
			d.type = item.optString("type");
			d.stringValue = item.optString("stringValue");
			return d;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
