/*
 * A serializable record for one recommended app; its id is also the key that RecommandAppAdapter
 * uses in the download preferences.
 */
package beltevex.message;

import java.io.Serializable;

/**
 * 一个推荐应用: 名称、图标、简介、包名和下载地址
 */
public class RecommandAppEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String icon;
	public String description;
	public String packageName;
	public String url;
}
