package cn.com.calrito.ydt.bean;

/**
 * 经纬度坐标点: x 经度, y 纬度
 */
public class PointDouble {

	public double x;
	public double y;

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
