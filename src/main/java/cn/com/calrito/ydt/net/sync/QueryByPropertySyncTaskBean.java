/*
 * Holds the search filters that QueryByPropertySyncTask casts out of SyncTaskInfo and passes to
 * queryByProperty. Every field is a plain String, and its setter stores values without checks, so
 * nulls and non-numeric text pass straight through.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.Serializable;

/**
 * 纯文本名片检索
 */
public class QueryByPropertySyncTaskBean implements Serializable {
	/**
	 * Fixed at 1L so that data serialized before a compatible field change can still be
	 * deserialized.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The working-years bounds are separate Strings, and nothing here checks that the start is not
	 * after the end.
	 */
	private String workingLifeStart;//从业年限
	
	private String workingLifeEnd;//从业年限 
	private String language;
	private String city;
	private String trade_id;
	private String searchStr;
	private String serve_class;
	private String sex;
	private String startIndex;
	public String getWorkingLifeStart() {
		return workingLifeStart;
	}
	public void setWorkingLifeStart(String workingLifeStart) {
		this.workingLifeStart = workingLifeStart;
	}
	public String getWorkingLifeEnd() {
		return workingLifeEnd;
	}
	public void setWorkingLifeEnd(String workingLifeEnd) {
		this.workingLifeEnd = workingLifeEnd;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getTrade_id() {
		return trade_id;
	}
	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}
	public String getSearchStr() {
		return searchStr;
	}
	public void setSearchStr(String searchStr) {
		this.searchStr = searchStr;
	}
	public String getServe_class() {
		return serve_class;
	}
	public void setServe_class(String serve_class) {
		this.serve_class = serve_class;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getStartIndex() {
		return startIndex;
	}
	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	
}
