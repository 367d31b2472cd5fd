/*
 * Plain holder for one saved translation whose field names match the server's JSON keys. The UI
 * flips collection and selected in place, and the getters expose the id and the two texts.
 */
package com.example.voicetranslate.beans;

/**
 * 服务器上收藏的一条翻译 (QUERY_COLLECTION 的 data 项, 字段名与其 JSON 键相同)
 */
public class WebTranslateCollection {
	public String id;
	public String originaltxt;
	public String translatetxt;
	public String langsrc;
	public String langtarget;
	public String colltime;
	/** 是否已收藏 */
	public boolean collection;
	/** 是否选中 (列表中展开) */
	public boolean selected;

	/**
	 * The constructor leaves langsrc and langtarget null; they are only filled by assigning the
	 * public fields.
	 */
	public WebTranslateCollection(String id, String originaltxt, String translatetxt, boolean collection,
			String colltime, boolean selected) {
		this.id = id;
		this.originaltxt = originaltxt;
		this.translatetxt = translatetxt;
		this.collection = collection;
		this.colltime = colltime;
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public String getFrom() {
		return originaltxt;
	}

	public String getTo() {
		return translatetxt;
	}
}
