package cn.com.calrito.ydt.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 一条搜索历史: 搜索词与搜索时间, 用 afinal 的 FinalDb 保存
 */
@Table(name = "searchhistory")
public class SearchHistory {

	private int id;
	private String history;
	private long time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
