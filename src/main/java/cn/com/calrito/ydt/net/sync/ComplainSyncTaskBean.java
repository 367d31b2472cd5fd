package cn.com.calrito.ydt.net.sync;

/**
 * 投诉的参数: 用户 userid 与投诉内容, 交给 ApiClient.complain
 */
public class ComplainSyncTaskBean {

	private String userid;
	private String complaint_content;

	public String getUserid() {
		return userid;
	}

	public String getComplaint_content() {
		return complaint_content;
	}
}
