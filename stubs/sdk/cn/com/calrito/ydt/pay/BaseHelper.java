// Stand-in for the Alipay MSP demo's BaseHelper: only string2JSON, which reads the plugin's answer
// "key={value};key={value}" into a JSON object whose values keep their braces.
package cn.com.calrito.ydt.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

	public static JSONObject string2JSON(String src, String split) throws JSONException {
		JSONObject json = new JSONObject();
		for (String item : src.split(split)) {
			int eq = item.indexOf('=');
			if (eq > 0) {
				json.put(item.substring(0, eq), item.substring(eq + 1));
			}
		}
		return json;
	}
}
