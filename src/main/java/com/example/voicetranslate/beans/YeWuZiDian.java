/*
 * Holds a list of YeWu objects in the public data field, which starts out empty.
 */
package com.example.voicetranslate.beans;

import java.util.ArrayList;

public class YeWuZiDian {
	public ArrayList<YeWu> data;
	public YeWuZiDian()
	{
		data = new ArrayList<YeWu>();
	}
}
