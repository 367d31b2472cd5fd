/*
 * Carries the inputs for one comment: the target user id, an integer level and the text.
 * CommentSyncTask reads these through the getters and hands them to appContext.comment.
 * remark_level is 0 when never set, and the strings stay null.
 */
package cn.com.calrito.ydt.net.sync;

public class CommentSyncTaskBean {

	private String dest_userid;

	private int remark_level;

	private String remark_content;


	public String getDest_userid() {
		return dest_userid;
	}

	public void setDest_userid(String dest_userid) {
		this.dest_userid = dest_userid;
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

	@Override
	public String toString() {
		return "CommentSyncTaskBean [dest_userid=" + dest_userid + ", remark_level=" + remark_level
				+ ", remark_content=" + remark_content + "]";
	}
	

}
