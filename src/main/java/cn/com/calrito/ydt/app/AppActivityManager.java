package cn.com.calrito.ydt.app;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序 Activity 管理: 记录打开的 Activity, 以便一起关闭
 */
public class AppActivityManager {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppActivityManager instance;

	private AppActivityManager() {
	}

	public static AppActivityManager getAppManager() {
		if (instance == null) {
			instance = new AppActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
