/*
 * Extends CommonData with a single FavoriteData payload, read and written through getData and
 * setData.
 */
package beltevex.wenhou.bean;

public class FavoriteBean extends CommonData {

	private FavoriteData data;

	public FavoriteData getData() {
		return data;
	}

	public void setData(FavoriteData data) {
		this.data = data;
	}

}
