/*
 * Stand-in for litesuits lite-orm 1.x (com.litesuits.orm), which Maven Central does not serve:
 * the annotation @UniqueCombine as the app's models use it.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 同一组号的列合起来唯一 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface UniqueCombine {
	int value();
}
