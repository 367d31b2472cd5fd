/*
 * Stand-in for afinal's @Id (not served on Maven Central): marks the field that is a bean's
 * primary key.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

	/** Column name; empty means the field's name. */
	String column() default "";
}
