/*
 * Orders search history newest first by getTime.
 */
package cn.com.calrito.ydt.util;

import cn.com.calrito.ydt.bean.SearchHistory;

import java.util.Comparator;

/**
 * 搜索历史按时间排序: 最近的在前
 */
public class TimeComparator implements Comparator<SearchHistory> {

	@Override
	public int compare(SearchHistory lhs, SearchHistory rhs) {
		if (lhs.getTime() == rhs.getTime()) {
			return 0;
		}
		// The larger time sorts earlier: for times 200 and 100 this returns -1, so 200 comes
		// first.
		return lhs.getTime() > rhs.getTime() ? -1 : 1;
	}
}
