/*
 * Parses a reply with baseParse1 and copies its code, message and data into a new NoNECResult, so
 * callers get this subclass; parse never sets fileId, which stays null.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class NoNECResult extends BaseNoENC {
	public String fileId;
	
	public static NoNECResult parse(String jsonstr) throws IOException,
			AppException,JSONException {
		NoNECResult entityResult = new NoNECResult();
		try {
			BaseNoENC base = baseParse1(jsonstr);
			
			entityResult.setRESPONSE_CODE(base.getRESPONSE_CODE());
			entityResult.setRESPONSE_MESSAGE(base.getRESPONSE_MESSAGE());
			entityResult.setRESPONSE_DATA(base.getRESPONSE_DATA());
			return entityResult;
		} catch (JsonSyntaxException e) {
			throw AppException.parserError(e);
		}
	}
}
