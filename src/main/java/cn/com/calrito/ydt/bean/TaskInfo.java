/*
 * Holds the details of one task and turns a server reply string into them. parseTaskInfo first
 * calls baseParse, which reads RESPONSE_CODE, RESPONSE_MESSAGE and RESPONSE_DATA into a plain
 * BaseNoENC envelope. Only when the message equals "SUCCESS" is the data turned back into JSON
 * text, its nulls blanked, and read by Gson into a TaskInfo that replaces the raw data in that
 * envelope. The caller gets the envelope back, not a TaskInfo, and casts getRESPONSE_DATA()
 * itself.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo extends BaseNoENC{
	private static final long serialVersionUID = 1L;
	private int   PK_PROJECT;//主键
	private String PROJECT_NAME;//名称
	private String PROJECT_DESC;//描述
	private String URGENT;// 是否急件0非急件 1急件
	private String ON_TOP;// 是否置顶 0不置顶 1 置顶
	private String SHARE_URL_IOS;//分享链接
	private String AMOUNT;//单位 字
	private String TARGET_LANGUAGE;//目标语言
	private String QUALITY_lEVEl;//质量等级
	private String	FINISH_TIME;//完成时间
	private String CONTACT;
	private String INDUSTRY_FIELD;
	private String PHONE_NUM;
	private String IDENTITY;// 自己当前身份0.发单人 、1.审核人 、2. 学员、3.未选择竞标学员
	/**
	 * Gson fills this from a JSON array, building one Files object per array element.
	 */
	private ArrayList<Files> FILES;
	private String FILE_TYPE;
	private String PK_FILE;
	private String FILE_NAME;
	
	public int getPK_PROJECT() {
		return PK_PROJECT;
	}
	public void setPK_PROJECT(int pK_PROJECT) {
		PK_PROJECT = pK_PROJECT;
	}
	public String getPROJECT_NAME() {
		return PROJECT_NAME;
	}
	public void setPROJECT_NAME(String pROJECT_NAME) {
		PROJECT_NAME = pROJECT_NAME;
	}
	public String getPROJECT_DESC() {
		return PROJECT_DESC;
	}
	public void setPROJECT_DESC(String pROJECT_DESC) {
		PROJECT_DESC = pROJECT_DESC;
	}
	public String getURGENT() {
		return URGENT;
	}
	public void setURGENT(String uRGENT) {
		URGENT = uRGENT;
	}
	public String getON_TOP() {
		return ON_TOP;
	}
	public void setON_TOP(String oN_TOP) {
		ON_TOP = oN_TOP;
	}
	public String getSHARE_URL_IOS() {
		return SHARE_URL_IOS;
	}
	public void setSHARE_URL_IOS(String sHARE_URL_IOS) {
		SHARE_URL_IOS = sHARE_URL_IOS;
	}
	public String getAMOUNT() {
		return AMOUNT;
	}
	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}
	public String getTARGET_LANGUAGE() {
		return TARGET_LANGUAGE;
	}
	public void setTARGET_LANGUAGE(String tARGET_LANGUAGE) {
		TARGET_LANGUAGE = tARGET_LANGUAGE;
	}
	public String getQUALITY_lEVEl() {
		return QUALITY_lEVEl;
	}
	public void setQUALITY_lEVEl(String qUALITY_lEVEl) {
		QUALITY_lEVEl = qUALITY_lEVEl;
	}
	public String getFINISH_TIME() {
		return FINISH_TIME;
	}
	public void setFINISH_TIME(String fINISH_TIME) {
		FINISH_TIME = fINISH_TIME;
	}
	public String getCONTACT() {
		return CONTACT;
	}
	public void setCONTACT(String cONTACT) {
		CONTACT = cONTACT;
	}
	public String getINDUSTRY_FIELD() {
		return INDUSTRY_FIELD;
	}
	public void setINDUSTRY_FIELD(String iNDUSTRY_FIELD) {
		INDUSTRY_FIELD = iNDUSTRY_FIELD;
	}
	public String getPHONE_NUM() {
		return PHONE_NUM;
	}
	public void setPHONE_NUM(String pHONE_NUM) {
		PHONE_NUM = pHONE_NUM;
	}
	public String getIDENTITY() {
		return IDENTITY;
	}
	public void setIDENTITY(String iDENTITY) {
		IDENTITY = iDENTITY;
	}
	public ArrayList<Files> getFILES() {
		return FILES;
	}
	public void setFILES(ArrayList<Files> fILES) {
		FILES = fILES;
	}
	public String getFILE_TYPE() {
		return FILE_TYPE;
	}
	public void setFILE_TYPE(String fILE_TYPE) {
		FILE_TYPE = fILE_TYPE;
	}
	public String getPK_FILE() {
		return PK_FILE;
	}
	public void setPK_FILE(String pK_FILE) {
		PK_FILE = pK_FILE;
	}
	public String getFILE_NAME() {
		return FILE_NAME;
	}
	public void setFILE_NAME(String fILE_NAME) {
		FILE_NAME = fILE_NAME;
	}
	@Override
	public String toString() {
		return "TaskInfo [PK_PROJECT=" + PK_PROJECT + ", PROJECT_NAME="
				+ PROJECT_NAME + ", PROJECT_DESC=" + PROJECT_DESC + ", URGENT="
				+ URGENT + ", ON_TOP=" + ON_TOP + ", SHARE_URL_IOS="
				+ SHARE_URL_IOS + ", AMOUNT=" + AMOUNT + ", TARGET_LANGUAGE="
				+ TARGET_LANGUAGE + ", QUALITY_lEVEl=" + QUALITY_lEVEl
				+ ", FINISH_TIME=" + FINISH_TIME + ", CONTACT=" + CONTACT
				+ ", INDUSTRY_FIELD=" + INDUSTRY_FIELD + ", PHONE_NUM="
				+ PHONE_NUM + ", IDENTITY=" + IDENTITY + ", FILES=" + FILES
				+ ", FILE_TYPE=" + FILE_TYPE + ", PK_FILE=" + PK_FILE
				+ ", FILE_NAME=" + FILE_NAME + "]";
	}
	/**
	 * Returns the envelope from baseParse; for any message other than SUCCESS, RESPONSE_DATA keeps
	 * the raw org.json value that baseParse stored.
	 */
	public static BaseNoENC parseTaskInfo(String jsonStr) throws IOException,
	AppException, JSONException {
		try {
			BaseNoENC base = baseParse(jsonStr);
			// Calling equals on the constant means a message that baseParse left unset simply
			// skips the typed step.
			if ("SUCCESS".equals(base.getRESPONSE_MESSAGE())) {
				// On a JSONObject, toString gives compact JSON text, which is what Gson reads
				// below.
				String dataStr = base.getRESPONSE_DATA().toString();
				// Turns every :null into :"", e.g. {"CONTACT":null} becomes {"CONTACT":""}, so
				// String fields come back empty rather than null.
				if (dataStr.contains(":null"))
					dataStr = dataStr.replaceAll(":null", ":\"\"");
				Gson gson = new Gson();
				// Gson matches JSON keys to fields by exact name, so keys such as QUALITY_lEVEl
				// must match the server's spelling and case character for character.
				TaskInfo taskInfo = gson.fromJson(dataStr,
						TaskInfo.class);
				base.setRESPONSE_DATA(taskInfo);
			}
			return base;
		} catch (JsonSyntaxException e) {
			// A Gson syntax failure reaches the caller as AppException.parserError, not as a
			// JsonSyntaxException.
			throw AppException.parserError(e);
		}
	}
	/**
	 * JSON errors are printed and swallowed, and the envelope is still returned with whatever
	 * fields were set before the failure. For example, if RESPONSE_MESSAGE is missing, getString
	 * throws after the code is set, so the message stays unset and parseTaskInfo skips Gson.
	 */
	public static BaseNoENC baseParse(String jsonStr) {
		BaseNoENC base =new BaseNoENC();
		 try {
			JSONObject json=new JSONObject(jsonStr);
			base.setRESPONSE_CODE(json.getString("RESPONSE_CODE"));
			base.setRESPONSE_MESSAGE(json.getString("RESPONSE_MESSAGE"));
			// RESPONSE_DATA is optional; json.get keeps it as an org.json value, such as a
			// JSONObject.
			if(json.has("RESPONSE_DATA"))
				base.setRESPONSE_DATA(json.get("RESPONSE_DATA"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return base;
	}
}
