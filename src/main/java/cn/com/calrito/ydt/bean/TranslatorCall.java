/*
 * Carries one call record as five public strings, filled by the five-argument constructor or left
 * null by the no-argument one.
 */
package cn.com.calrito.ydt.bean;

public class TranslatorCall {
	public String photo;
	public String name;
	public String languagePair;
	public String time;
	public String duartion;
	
	public TranslatorCall(String photo, String name, String languagePair,
			String time, String duartion) {
		super();
		this.photo = photo;
		this.name = name;
		this.languagePair = languagePair;
		this.time = time;
		this.duartion = duartion;
	}
	
	public TranslatorCall() {
		super();
	}
}
