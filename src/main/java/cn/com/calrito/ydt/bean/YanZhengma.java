/*
 * Parses a response whose data is a flat string map into a YanZhengma carrying the code, the
 * message and, when present, that map.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class YanZhengma extends BaseNoENC {
	

	private static final long serialVersionUID = 1L;
	

	/**
	 * baseParse1 supplies the code and message. The data's string form is then parsed again by
	 * Gson as HashMap<String,String>, and a Gson syntax error there is rethrown as
	 * AppException.parserError.
	 */
	public static YanZhengma parse(String json) throws IOException, AppException, JSONException {
			YanZhengma regist = new YanZhengma();
			Gson gson = new Gson();
			try {
				
				BaseNoENC base = baseParse1(json);
				regist.setRESPONSE_CODE(base.getRESPONSE_CODE());
				regist.setRESPONSE_MESSAGE(base.getRESPONSE_MESSAGE());
				// Without data, the result keeps only the code and message, and its data stays
				// unset.
				if(base.getRESPONSE_DATA()!=null){
					String re_json=base.getRESPONSE_DATA().toString();
					HashMap<String,String> yanzhengma=gson.fromJson(
							re_json,new TypeToken<HashMap<String,String>>(){}.getType());
					regist.setRESPONSE_DATA(yanzhengma);
				}
			} catch (JsonSyntaxException e) {
				throw AppException.parserError(e);
			}

			return regist;

		}
	}
