/*
 * A plain bean with getters and setters only and no checks; unset strings stay null and the corpus
 * count stays 0.
 */
package beltevex.wenhou.bean;

/**
 * 一个语料库(场景): 名称、图片、语料数、语言, 以及它的第一条语料
 */
public class KindDeatilResult {

	private String name;

	private String photoPath;

	private int corpusNum;

	private String sourceLanguage;

	private String targetLanguage;

	/**
	 * A nested object that stays null unless set, so readers must check it before use; corpusNum
	 * is a separate count and does not depend on it.
	 */
	private CorpusEntity corpusEntity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getCorpusNum() {
		return corpusNum;
	}

	public void setCorpusNum(int corpusNum) {
		this.corpusNum = corpusNum;
	}

	public String getSourceLanguage() {
		return sourceLanguage;
	}

	public void setSourceLanguage(String sourceLanguage) {
		this.sourceLanguage = sourceLanguage;
	}

	public String getTargetLanguage() {
		return targetLanguage;
	}

	public void setTargetLanguage(String targetLanguage) {
		this.targetLanguage = targetLanguage;
	}

	public CorpusEntity getCorpusEntity() {
		return corpusEntity;
	}

	public void setCorpusEntity(CorpusEntity corpusEntity) {
		this.corpusEntity = corpusEntity;
	}
}
