/*
 * Parses an upload response: parse only reads the envelope through baseParse and returns it,
 * leaving RESPONSE_DATA as the raw JSON value for the caller.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskImageUpload extends BaseNoENC {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Not filled by parse, whose result is a plain BaseNoENC.
	 */
	public String PK_FILE;

	public static BaseNoENC parse(String json) throws IOException, AppException,
			JSONException {
		try {
			BaseNoENC base = baseParse(json);
			return base;
		} catch (JsonSyntaxException e) {
			throw AppException.parserError(e);
		}
	}

	/**
	 * A JSONException is printed and swallowed, so malformed input returns a base with its fields
	 * still unset.
	 */
	public static BaseNoENC baseParse(String jsonStr) {

		BaseNoENC base = new BaseNoENC();

		try {
			JSONObject json = new JSONObject(jsonStr);

			base.setRESPONSE_CODE(json.getString("RESPONSE_CODE"));
			base.setRESPONSE_MESSAGE(json.getString("RESPONSE_MESSAGE"));

			if (json.has("RESPONSE_DATA"))
				base.setRESPONSE_DATA(json.get("RESPONSE_DATA"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}

}
