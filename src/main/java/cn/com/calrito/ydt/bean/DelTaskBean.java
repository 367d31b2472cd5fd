package cn.com.calrito.ydt.bean;

/**
 * 删除任务参数: 任务主键与接口 key
 */
public class DelTaskBean {

	private String PK_PROJECT;
	private String key;

	public String getPK_PROJECT() {
		return PK_PROJECT;
	}

	public void setPK_PROJECT(String pK_PROJECT) {
		PK_PROJECT = pK_PROJECT;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
