/*
 * Mutable holder whose fields are all public, with no methods; the two int fields start at 0 until
 * assigned.
 */
package beltevex.wenhou.bean;

public class DetailItemData{

	public String data;
	public String code;
	public String source;
	public String target;
	public String sourceLanguage;
	public String targetLanguage;
	public int soucePos;
	public int num;
	
	public String photoPath;

	public String firstLetter;
}
