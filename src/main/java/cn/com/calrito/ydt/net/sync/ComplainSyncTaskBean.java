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

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setComplaint_content(String complaint_content) {
		this.complaint_content = complaint_content;
	}
}
