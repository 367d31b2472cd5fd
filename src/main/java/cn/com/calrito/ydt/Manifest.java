/*
 * Exposes the app's custom push message permission name as a constant.
 */
package cn.com.calrito.ydt;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "cn.com.calrito.ydt.permission.JPUSH_MESSAGE";
	}
}
