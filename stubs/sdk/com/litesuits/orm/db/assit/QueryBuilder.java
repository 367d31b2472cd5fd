/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * QueryBuilder, the members the app calls (a query over one class, with an optional limit).
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder {

	private final Class<?> clazz;
	private String limit;

	public QueryBuilder(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Class<?> getQueryClass() {
		return clazz;
	}

	/** 从第 start 行起取 length 行 */
	public QueryBuilder limit(int start, int length) {
		this.limit = start + "," + length;
		return this;
	}

	/** SQLiteDatabase.query 的 limit 参数, 没有时为 null */
	public String getLimit() {
		return limit;
	}
}
