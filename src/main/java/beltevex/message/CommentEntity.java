/*
 * Serializable holder for one comment's id, text, date, author name and author avatar URL, all
 * kept as public strings.
 */
package beltevex.message;

import java.io.Serializable;

/**
 * 评论实体类
 * 
 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mCommentId; // 评论ID
	public String mCommentContent; // 评论内容
	public String mCommentDate; // 评论时间
	public String mCommentUserName; // 评论作者
	public String mCommentUrl;// 评论作者头像

}
