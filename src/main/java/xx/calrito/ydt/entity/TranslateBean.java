package xx.calrito.ydt.entity;

/**
 * 翻译页的一条翻译记录: 原文, 译文, 是否已收藏
 */
public class TranslateBean {
	public String from;
	public String to;
	public boolean collection;

	public TranslateBean(String from, String to, boolean collection) {
		this.from = from;
		this.to = to;
		this.collection = collection;
	}
}
