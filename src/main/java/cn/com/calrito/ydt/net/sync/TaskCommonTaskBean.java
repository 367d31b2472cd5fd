/*
 * Paging parameters kept as Strings, so callers format the numbers themselves. It is Serializable
 * with a fixed serialVersionUID so it can travel inside an Intent.
 */
package cn.com.calrito.ydt.net.sync;

import java.io.Serializable;

/**
 * 任务列表查询的分页参数: 第几页, 每页条数
 */
public class TaskCommonTaskBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String page;
	private String rows;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}
}
