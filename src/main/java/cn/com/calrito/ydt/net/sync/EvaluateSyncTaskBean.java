/*
 * Holds the inputs of one evaluation, which EvaluateSyncTask hands whole to
 * appContext.sendEvaluate. These are the target user, the own uid, a single task_id and a separate
 * task_ids string, an integer level and the remark text. It extends Base. Unset strings stay null
 * and remark_level stays 0, and toString lists all six fields in one line for logging.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.bean.Base;

public class EvaluateSyncTaskBean extends Base {

	private String dest_userid;

	private String uid;

	private String task_id;

	private int remark_level;

	private String remark_content;

	private String task_ids;

	public String getDest_userid() {
		return dest_userid;
	}

	public void setDest_userid(String dest_userid) {
		this.dest_userid = dest_userid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public int getRemark_level() {
		return remark_level;
	}

	public void setRemark_level(int remark_level) {
		this.remark_level = remark_level;
	}

	public String getRemark_content() {
		return remark_content;
	}

	public void setRemark_content(String remark_content) {
		this.remark_content = remark_content;
	}

	public String getTask_ids() {
		return task_ids;
	}

	public void setTask_ids(String task_ids) {
		this.task_ids = task_ids;
	}

	@Override
	public String toString() {
		return "EvaluateSyncTaskBean [dest_userid=" + dest_userid + ", uid="
				+ uid + ", task_id=" + task_id + ", remark_level="
				+ remark_level + ", remark_content=" + remark_content
				+ ", task_ids=" + task_ids + "]";
	}

}
