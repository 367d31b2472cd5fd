/*
 * Single public field, read and written directly with no accessors.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 查询译员信息的参数 (GetTranlatorInfoSyncTask)
 */
public class TranslatorInfoBean {
	public String userid;
}
