/*
 * Runtime-retained method annotation listing view ids; the annotated method must take one View and
 * is called on each click.
 */
package ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A method (taking the clicked View) that ViewInjectUtils sets as the click listener of the views of these ids. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
