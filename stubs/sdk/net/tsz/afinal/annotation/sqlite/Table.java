/*
 * Stand-in for afinal's @Table (not served on Maven Central): names the SQLite table a bean class
 * is stored in.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	/** Table name; empty means one made from the class name. */
	String name() default "";
}
