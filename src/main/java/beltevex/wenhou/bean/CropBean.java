/*
 * Extends CommonData with a single CropData payload, read and written through getData and setData.
 */
package beltevex.wenhou.bean;

public class CropBean extends CommonData {

	private CropData data;

	public CropData getData() {
		return data;
	}

	public void setData(CropData data) {
		this.data = data;
	}

}
