/*
 * Serializable record of one file's name, size text and path, with a selection flag that starts
 * false.
 */
package cn.com.calrito.ydt.bean;

import java.io.Serializable;

public class MyFile implements Serializable{
	private static final long serialVersionUID = 1L;
	public String fileName;
	public String fileSize;
	public String filePath;
	public boolean isSelected = false;
}
