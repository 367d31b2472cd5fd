/*
 * Public fields uid, msg and contact, passed as one object to appContext.feedBack by
 * FeedBackSyncTask.
 */
package cn.com.calrito.ydt.net.sync;

public class FeedBackSyncTaskBean {

	public String uid;

	public String msg;

	public String contact;

}
