/*
 * Plain holder for a system id plus string fields for corpus count, favourite count, source and
 * target language, and domains. It has no behaviour beyond getters and setters.
 */
package beltevex.wenhou.view;

public class lind {
	private  String sysId;
	private String corpusnum ;
	private String favonitenum ;
	private String sorucelanguage ;
	private String targetlanguage ;
	private String dominds ;

	
	
	/**
	 * Only the id is set; every other field stays null.
	 */
	public lind(String sysId){
		this.sysId=sysId;
	}

	public lind(String sysId,String corpusnum,String favonitenum , String sorucelanguage, 
			  String targetlanguage,  String dominds) {
		// Calls Object's constructor, the same as leaving it out.
		super();
		this.sysId=sysId;
		this.corpusnum = corpusnum;
		this.favonitenum = favonitenum;
		this.sorucelanguage = sorucelanguage;
		this.targetlanguage = targetlanguage;
		this.dominds = dominds;
	
	}

	public String getCorpusnum() {
		return corpusnum;
	}

	public void setCorpusnum(String corpusnum) {
		this.corpusnum = corpusnum;
	}

	public String getFavonitenum() {
		return favonitenum;
	}

	public void setFavonitenum(String favonitenum) {
		this.favonitenum = favonitenum;
	}

	public String getSorucelanguage() {
		return sorucelanguage;
	}

	public void setSorucelanguage(String sorucelanguage) {
		this.sorucelanguage = sorucelanguage;
	}

	public String getTargetlanguage() {
		return targetlanguage;
	}

	public void setTargetlanguage(String targetlanguage) {
		this.targetlanguage = targetlanguage;
	}

	public String getDominds() {
		return dominds;
	}

	public void setDominds(String dominds) {
		this.dominds = dominds;
	}
	
	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	/**
	 * Only sysId is printed, so two objects that differ in other fields give the same text.
	 */
	@Override
	public String toString() {
		return "lind [sysId=" + sysId + "]";
	}


}
