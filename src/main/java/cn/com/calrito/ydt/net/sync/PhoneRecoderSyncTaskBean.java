/*
 * Carries the call-log fields that PhoneRecoderSyncTask passes to uploadPhoneRecoder, without any
 * checks.
 */
package cn.com.calrito.ydt.net.sync;

public class PhoneRecoderSyncTaskBean {
	public String uid;
	
	//业务类型
	public String action;

	//来电记录ID
	public String callLogId;
	
	//呼叫者电话号码
	public String callerTelNo;
	
	
	//目标人员uid
	public String toUid;
	
}
