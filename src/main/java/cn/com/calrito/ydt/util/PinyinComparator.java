/*
 * Orders cities by first character using String ordering, placing any city whose first character
 * is "#" after all others; two "#" cities compare equal.
 */
package cn.com.calrito.ydt.util;

import cn.com.calrito.ydt.bean.City;

import java.util.Comparator;

/**
 * 字母排序规则
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City lhs, City rhs) {
		return lhs.getFirstChar().equals("#") ? (rhs.getFirstChar().equals("#") ? 0 : 1) :
			rhs.getFirstChar().equals("#") ? -1 : lhs.getFirstChar().compareTo(rhs.getFirstChar());
		
	}

}
