/*
 * Extends CommonData with a single KindsData payload, read and written through getData and
 * setData.
 */
package beltevex.wenhou.bean;

public class KindsBean extends CommonData {

	private KindsData data;

	public KindsData getData() {
		return data;
	}

	public void setData(KindsData data) {
		this.data = data;
	}

}
