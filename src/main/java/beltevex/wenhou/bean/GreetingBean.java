/*
 * Mutable holder for one scenario entry. It stores an id, a name, source and target language
 * codes, favorite and corpus counts, a domain and an untyped corpus payload. Each field has a
 * plain getter and setter that do no checks. toString renders the whole state in one line.
 */
package beltevex.wenhou.bean;

/**
 * 分类下情景对象
 * */
public class GreetingBean {

	private int id;
	private String name;
	/**
	 * The field and its accessors keep the soruce spelling. Renaming it changes getSoruceLanguage
	 * and setSoruceLanguage, which callers use.
	 */
	private String soruceLanguage;
	private String targetLanguage;
	private int favoriteNum;
	private int corpusNum;
	/**
	 * Typed as Object, so any value can be stored, and callers must cast what getCorpusEntity
	 * returns.
	 */
	private Object corpusEntity;
	private String domain ;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSoruceLanguage() {
		return soruceLanguage;
	}

	public void setSoruceLanguage(String soruceLanguage) {
		this.soruceLanguage = soruceLanguage;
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

	public int getCorpusNum() {
		return corpusNum;
	}

	public void setCorpusNum(int corpusNum) {
		this.corpusNum = corpusNum;
	}

	public Object getCorpusEntity() {
		return corpusEntity;
	}

	public void setCorpusEntity(Object corpusEntity) {
		this.corpusEntity = corpusEntity;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * Concatenates every field in declaration order. A null field prints as null, and corpusEntity
	 * is shown through its own toString.
	 */
	@Override
	public String toString() {
		return "GreetingBean [id=" + id + ", name=" + name + ", soruceLanguage="
				+ soruceLanguage + ", targetLanguage=" + targetLanguage
				+ ", favoriteNum=" + favoriteNum + ", corpusNum=" + corpusNum
				+ ", corpusEntity=" + corpusEntity + ", domain=" + domain + "]";
	}

}
