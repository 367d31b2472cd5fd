/*
 * Runtime-retained type annotation holding a layout resource id, which
 * ViewInjectUtils.inject(Activity) reads by reflection before any view lookups.
 */
package ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout an Activity shows: ViewInjectUtils.inject(activity) sets it as the content view. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
