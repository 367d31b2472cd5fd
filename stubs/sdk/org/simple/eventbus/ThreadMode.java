/*
 * Stand-in for AndroidEventBus (not served on Maven Central): the thread a subscriber method is
 * called on. Written from the app's callers; see EventBus.
 */
package org.simple.eventbus;

public enum ThreadMode {
	/** On the Android main looper: directly when posted there, otherwise through a Handler. */
	MAIN,
	/** On the thread that called post. */
	POST,
	/** On a background thread. */
	ASYNC
}
