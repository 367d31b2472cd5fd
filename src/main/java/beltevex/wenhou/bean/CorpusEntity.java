/*
 * A plain bean whose fields are private and reached only through getters and setters, with no
 * checks. Unset values keep Java defaults, so the strings are null and both counts are 0.
 */
package beltevex.wenhou.bean;

/**
 * 一条语料(短语): 原文、译文、所属语料库、收藏数以及当前用户是否已收藏(1 是, 0 否)
 */
public class CorpusEntity {

	private String id;

	private String corpusLibId;

	private String sourceText;

	private String targetText;

	private String targetLanguage;

	private int favoriteNum;

	/**
	 * Kept as an int rather than a boolean, so values other than 1 or 0 pass through unchanged.
	 */
	private int isUserCollection;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCorpusLibId() {
		return corpusLibId;
	}

	public void setCorpusLibId(String corpusLibId) {
		this.corpusLibId = corpusLibId;
	}

	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}

	public String getTargetText() {
		return targetText;
	}

	public void setTargetText(String targetText) {
		this.targetText = targetText;
	}

	public String getTargetLanguage() {
		return targetLanguage;
	}

	public void setTargetLanguage(String targetLanguage) {
		this.targetLanguage = targetLanguage;
	}

	public int getFavoriteNum() {
		return favoriteNum;
	}

	public void setFavoriteNum(int favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	public int getIsUserCollection() {
		return isUserCollection;
	}

	public void setIsUserCollection(int isUserCollection) {
		this.isUserCollection = isUserCollection;
	}
}
