/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * the DataBase interface, the members the app calls. LiteOrm implements it on Android's SQLite.
 */
package com.litesuits.orm.db;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

public interface DataBase {

	/** 插入一行; 返回行号, 失败 (如主键重复) 时为 -1 */
	long insert(Object entity);

	/** 按主键更新一行; 返回改动的行数 */
	int update(Object entity);

	/** 按主键删除一行; 返回删除的行数 */
	int delete(Object entity);

	/** 删除该类的全部行; 返回删除的行数 */
	int delete(Class<?> claxx);

	<T> ArrayList<T> query(QueryBuilder qb);

	/** 该类的行数 */
	long queryCount(Class<?> claxx);
}
