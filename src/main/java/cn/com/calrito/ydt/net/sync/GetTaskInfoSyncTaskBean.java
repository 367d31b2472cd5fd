/*
 * Carries the task key that GetTaskInfoSyncTask passes to appContext.getTaskInfo.
 */
package cn.com.calrito.ydt.net.sync;

public class GetTaskInfoSyncTaskBean {
	public String PK_PROJECT;
}
