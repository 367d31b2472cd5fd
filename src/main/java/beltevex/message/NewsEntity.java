/*
 * Serializable record of one news article, passed whole to the detail screen as an intent extra.
 */
package beltevex.message;

import java.io.Serializable;

public class NewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mNewsContent;
    public String mNewsTime;
    public String mNewsId;
    public String mCommentCount;
    public String mImgUrl;
    public String mArticleUrl;
    public String mReadCount;
    public String mLikeCount;

}
