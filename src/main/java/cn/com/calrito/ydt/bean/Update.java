package cn.com.calrito.ydt.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息
 */
public class Update {

	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public String updateLog;

	/**
	 * 读取 {"versionCode":..,"versionName":..,"downloadUrl":..,"updateLog":..}; 缺少的键保持默认值
	 */
	public static Update parse(String jsonStr) {
		Update update = new Update();
		try {
			JSONObject json = new JSONObject(jsonStr);
			update.versionCode = json.optInt("versionCode");
			update.versionName = json.optString("versionName");
			update.downloadUrl = json.optString("downloadUrl");
			update.updateLog = json.optString("updateLog");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return update;
	}
}
