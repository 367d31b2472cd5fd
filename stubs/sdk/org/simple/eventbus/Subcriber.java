/*
 * Stand-in for AndroidEventBus (not served on Maven Central): marks a method of a registered
 * object as a receiver of events posted with the same tag. Written from the app's callers; see
 * EventBus.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {

	/** The tag the method listens to; post(Object) without a tag uses EventBus.DEFAULT_TAG. */
	String tag() default EventBus.DEFAULT_TAG;

	/** The thread the method is called on. */
	ThreadMode mode() default ThreadMode.MAIN;
}
