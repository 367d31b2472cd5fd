/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * the annotation @Ignore as the app's models use it.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 不存入数据库的字段 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
