/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * the annotation @PrimaryKey as the app's models use it.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 主键; BY_MYSELF: 值由对象自己给出, AUTO_INCREMENT: 由数据库生成 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
	AssignType value();

	enum AssignType {
		BY_MYSELF, AUTO_INCREMENT
	}
}
