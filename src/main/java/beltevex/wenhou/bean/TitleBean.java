/*
 * Extends CommonData with a single TitleData payload, read and written through getData and
 * setData.
 */
package beltevex.wenhou.bean;

public class TitleBean extends CommonData {

	private TitleData data;
	

	public TitleData getData() {
		return data;
	}

	public void setData(TitleData data) {
		this.data = data;
	}

}
