/*
 * Stand-in for AndroidEventBus (not served on Maven Central): a working event bus written from
 * the app's callers. register(Object) finds the methods annotated with @Subcriber on the object's
 * class and its superclasses (private ones too); post(event, tag) calls each such method whose tag
 * equals the given tag and whose one parameter accepts the event (a method without parameters is
 * called for every event of its tag), on the thread its ThreadMode names.
 */
package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class EventBus {

	/** The tag of events posted without one, and of @Subcriber methods that name none. */
	public static final String DEFAULT_TAG = "default_tag";

	private static final String TAG = "EventBus";

	private static EventBus sDefault;

	/** One entry per registered object, in registration order. */
	private final List<Registration> mRegistrations = new ArrayList<Registration>();

	private ExecutorService mAsyncExecutor;

	public static synchronized EventBus getDefault() {
		if (sDefault == null) {
			sDefault = new EventBus();
		}
		return sDefault;
	}

	/** Registers the object's @Subcriber methods; a second registration of the same object is ignored. */
	public void register(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		List<Receiver> receivers = findReceivers(subscriber.getClass());
		synchronized (this) {
			if (indexOf(subscriber) < 0) {
				mRegistrations.add(new Registration(subscriber, receivers));
			}
		}
	}

	/** After this no event, not even one already queued for the main or a background thread, reaches the object. */
	public void unregister(Object subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (this) {
			int i = indexOf(subscriber);
			if (i >= 0) {
				mRegistrations.remove(i);
			}
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(Object event, String tag) {
		List<Registration> registrations;
		synchronized (this) {
			registrations = new ArrayList<Registration>(mRegistrations);
		}
		for (Registration registration : registrations) {
			for (Receiver receiver : registration.receivers) {
				if (receiver.accepts(event, tag)) {
					deliver(registration, receiver, event);
				}
			}
		}
	}

	private void deliver(final Registration registration, final Receiver receiver, final Object event) {
		switch (receiver.mode) {
		case POST:
			invoke(registration, receiver, event);
			break;
		case ASYNC:
			asyncExecutor().execute(new Runnable() {
				@Override
				public void run() {
					invokeIfRegistered(registration, receiver, event);
				}
			});
			break;
		case MAIN:
		default:
			Looper mainLooper = Looper.getMainLooper();
			if (Looper.myLooper() == mainLooper) {
				invoke(registration, receiver, event);
			} else {
				new Handler(mainLooper).post(new Runnable() {
					@Override
					public void run() {
						invokeIfRegistered(registration, receiver, event);
					}
				});
			}
			break;
		}
	}

	private void invokeIfRegistered(Registration registration, Receiver receiver, Object event) {
		synchronized (this) {
			if (!mRegistrations.contains(registration)) {
				return;
			}
		}
		invoke(registration, receiver, event);
	}

	private void invoke(Registration registration, Receiver receiver, Object event) {
		try {
			if (receiver.parameterType == null) {
				receiver.method.invoke(registration.subscriber);
			} else {
				receiver.method.invoke(registration.subscriber, event);
			}
		} catch (InvocationTargetException e) {
			// 订阅方法自己抛出的异常：记录下来，其余订阅者照常收到事件
			Log.e(TAG, "subscriber " + receiver.method + " failed", e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "cannot call " + receiver.method, e);
		}
	}

	private synchronized ExecutorService asyncExecutor() {
		if (mAsyncExecutor == null) {
			mAsyncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "EventBus-async");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return mAsyncExecutor;
	}

	private int indexOf(Object subscriber) {
		for (int i = 0; i < mRegistrations.size(); i++) {
			if (mRegistrations.get(i).subscriber == subscriber) {
				return i;
			}
		}
		return -1;
	}

	/** The @Subcriber methods of the class and its superclasses; an overridden method counts once. */
	private static List<Receiver> findReceivers(Class<?> type) {
		List<Receiver> receivers = new ArrayList<Receiver>();
		Set<String> seen = new HashSet<String>();
		for (Class<?> c = type; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				Subcriber annotation = method.getAnnotation(Subcriber.class);
				if (annotation == null || method.isBridge() || Modifier.isStatic(method.getModifiers())) {
					continue;
				}
				Class<?>[] parameters = method.getParameterTypes();
				if (parameters.length > 1) {
					continue;
				}
				String signature = method.getName() + "(" + (parameters.length == 1 ? parameters[0].getName() : "") + ")";
				if (!Modifier.isPrivate(method.getModifiers()) && !seen.add(signature)) {
					continue;
				}
				method.setAccessible(true);
				receivers.add(new Receiver(method, parameters.length == 1 ? parameters[0] : null,
						annotation.tag(), annotation.mode()));
			}
		}
		return receivers;
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	private static final class Registration {
		final Object subscriber;
		final List<Receiver> receivers;

		Registration(Object subscriber, List<Receiver> receivers) {
			this.subscriber = subscriber;
			this.receivers = receivers;
		}
	}

	private static final class Receiver {
		final Method method;
		/** null for a method without parameters. */
		final Class<?> parameterType;
		final String tag;
		final ThreadMode mode;

		Receiver(Method method, Class<?> parameterType, String tag, ThreadMode mode) {
			this.method = method;
			this.parameterType = parameterType;
			this.tag = tag;
			this.mode = mode;
		}

		boolean accepts(Object event, String eventTag) {
			if (!tag.equals(eventTag)) {
				return false;
			}
			if (parameterType == null) {
				return true;
			}
			if (event == null) {
				return !parameterType.isPrimitive();
			}
			return parameterType.isInstance(event);
		}
	}
}
