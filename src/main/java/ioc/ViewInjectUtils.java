/*
 * Binds views by reflection. The Activity form first sets the annotated layout, then works on the
 * decor view. The View form walks the target's class chain up to Object, filling annotated fields
 * and wiring annotated methods as click listeners. Views are looked up only once, so ones added to
 * root later are not bound.
 */
package ioc;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Injects by reflection: the @ContentView layout of an Activity, the @ViewInject fields (views found by
 * id) and the @OnClick methods (click listeners of the views of the given ids).
 */
public final class ViewInjectUtils {

	private ViewInjectUtils() {
	}

	/** Sets the activity's @ContentView layout (when it has one), then injects its views and clicks. */
	public static void inject(Activity activity) {
		ContentView content = activity.getClass().getAnnotation(ContentView.class);
		if (content != null) {
			activity.setContentView(content.value());
		}
		// Has to come after setContentView so the decor view already holds the layout's views.
		inject(activity.getWindow().getDecorView(), activity);
	}

	/** Injects the views of root into target's @ViewInject fields and @OnClick methods. */
	public static void inject(View root, final Object target) {
		// Fields and methods declared in superclasses are included, stopping before Object.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// An id missing from root stores null in the field without any error.
					field.set(target, root.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				// Allows private methods to be called from the listener.
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The method must accept exactly one View. Any failure, including an
							// exception thrown inside the method, is rethrown wrapped in
							// IllegalStateException.
							method.invoke(target, v);
						} catch (Exception e) {
							throw new IllegalStateException("cannot call " + method, e);
						}
					}
				};
				for (int id : click.value()) {
					View view = root.findViewById(id);
					// Ids not found under root are skipped without error.
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}
}
