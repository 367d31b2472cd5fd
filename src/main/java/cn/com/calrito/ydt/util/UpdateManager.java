package cn.com.calrito.ydt.util;

/**
 * 版本更新的状态 (设置页读取)
 */
public class UpdateManager {
	/** 服务器上最新的版本号 (versionCode); 尚未检查时为 null */
	public static String ServerVersion;
}
