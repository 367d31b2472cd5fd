/*
 * Holds one review's time, text, level, user name and photo as public strings; it extends Base but
 * adds no parsing of its own.
 */
package cn.com.calrito.ydt.bean;

public class Comment extends Base {

	public String remark_time;
	public String remark_content;
	public String remark_level;
	public String username;
	public String photo;

	/**
	 * Labels the photo field as remark_headimg_url in the output.
	 */
	@Override
	public String toString() {
		return "Comment [remark_time=" + remark_time + ", remark_content="
				+ remark_content + ", remark_level=" + remark_level + ",username = "+username+",remark_headimg_url = "+photo+"]";
	}

	
	
}
