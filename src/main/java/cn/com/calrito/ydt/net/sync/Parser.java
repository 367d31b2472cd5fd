/*
 * Builds signed request parameters and unwraps double-encoded JSON responses. makeParamMap adds
 * version, source and locale entries and then signs the whole map. parser reads a response whose
 * top-level data value is itself JSON holding a second data string, and hands that inner string to
 * Gson as the given class.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.MD5;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import xx.calrito.ydt.activity.MainActivity;

public class Parser {

	private static final String SECRET_KEY = "SIGN_SECRET_PLACEHOLDER";

	private static final String SRC = "0";

	public static String V = "2.0.0";
	
	public static<T> T parser(Class cls, String str) {
		T parsedEntity = null;

		JSONObject JO;
		String jsonStr = "";
		try {
			String result = "";
			JO = new JSONObject(str);
			// The outer data value is JSON text rather than an object, so it is read as a string
			// and parsed a second time.
			result = JO.getString("data");
			JSONObject data = new JSONObject(result);
			MainActivity.LOGD("start to parse : "+data.toString());
			jsonStr = data.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		parsedEntity = (T) new Gson().fromJson(jsonStr, cls);

		return parsedEntity;
	}

	/**
	 * 构造参数的map集合
	 */
	public static HashMap<String, Object> makeParamMap(
			AppContext mAppContext, HashMap<String, Object> paramMap) {
		// The caller's map is changed in place and returned, not copied; a null map is replaced by
		// a new one.
		if (paramMap == null)
			paramMap = new HashMap<String, Object>();
		paramMap.put("v", V);
		paramMap.put("src", SRC);
		paramMap.put("request_locale", SharedPreferenceUtil.getHashMap(mAppContext));

		// 构造签名
		String params = generateNormalizedString(paramMap);
		String forMakeSigStr = params + SECRET_KEY;
		String sig = MD5.getMD5(forMakeSigStr).toLowerCase();
		paramMap.put("sig", sig);
		return paramMap;
	}

	/**
	 * 根据参数的map集合 生成标准的param字符串
	 */
	private static final String generateNormalizedString(
			HashMap<String, Object> paramMap) {
		StringBuilder sb = new StringBuilder();
		Set<String> params = paramMap.keySet();
		List<String> sortedParams = new ArrayList<String>(params);
		// Sorting uses natural String order, which is case-sensitive, so client and server must
		// order keys the same way.
		Collections.sort(sortedParams);
		for (String paramKey : sortedParams) {
			sb.append(paramKey).append('=')
					.append(StringUtil.substring(String.valueOf(paramMap.get(paramKey)), 0, 5000));
		}
		return sb.toString();
	}

}
