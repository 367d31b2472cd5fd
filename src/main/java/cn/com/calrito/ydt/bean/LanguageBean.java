/*
 * Holds one selectable language: its name, an index string and whether it is checked.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

public class LanguageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String lgName;
	 
	public String lgIndex;

	public boolean lgChecked;

	public LanguageBean(String lgName, String lgIndex, boolean lgChecked) {
		super();
		this.lgName = lgName;
		this.lgIndex = lgIndex;
		this.lgChecked = lgChecked;
	}

	public LanguageBean() {
		super();
	}

	/**
	 * Returns Object's default class-and-hash text, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}

}
