/*
 * Converts points between two longitude/latitude systems using a grid of offsets loaded once from
 * a serialized integer stream. getInstance builds the single instance from the first stream it is
 * given and ignores later ones. The tables are static, so s2c and c2s read whatever init last
 * filled. Both conversions interpolate the grid bilinearly and refine the estimate over ten fixed
 * passes.
 */
package cn.com.calrito.ydt.util;

import cn.com.calrito.ydt.bean.PointDouble;

import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 坐标转换工具类
 * 定位获得GPS经纬度坐标和卫星图、地图的偏移换算
 */
public class ModifyOffset {
	private static ModifyOffset modifyOffset;
	static double[] X = new double[297000];
	static double[] Y = new double[297000];
	
	private ModifyOffset(InputStream inputStream) throws Exception {
		init(inputStream);
	}

	public synchronized static ModifyOffset getInstance(InputStream in)
			throws Exception {
		if (modifyOffset == null) {
			modifyOffset = new ModifyOffset(in);
		}
		return modifyOffset;
	}

	public void init(InputStream inputStream)
			throws Exception {
		ObjectInputStream in = new ObjectInputStream(inputStream);
		try {
			int i = 0;
			// Ints alternate between the two tables: even reads go to X[i/2] and odd reads to
			// Y[(i-1)/2], each divided by 100000. For example, reads 12345 then 67890 give
			// X[0]=0.12345 and Y[0]=0.6789.
			while (in.available() > 0) {
				if ((i & 1) == 1)
					Y[(i - 1) >> 1] = (double) in.readInt() / 100000.0d;
				else
					X[i >> 1] = (double) in.readInt() / 100000.0d;
				i++;
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 把加密的坐标转换为真实的坐标
	 * 
	 * @param xy
	 * @return 真实坐标点；超出范围时返回传入的点
	 */
	public PointDouble s2c(PointDouble xy) {
		double x = xy.x, y = xy.y;

		for (int i = 0; i < 10; i++) {
			// The range is rechecked on each pass: if the input or a refined estimate leaves it,
			// the input point is returned unchanged.
			if (x < 71.9989 || x > 137.8998 || y < 9.9997 || y > 54.8996) {
				return xy;
			}
			// ix and iy count 0.1-wide cells from the origin (72, 10), and dx, dy are the
			// fractions within the cell. For x=116.35, y=39.92 this gives ix=443, iy=299, dx≈0.5,
			// dy≈0.2 and table index 299*660+443=197783.
			int ix = (int) (10.0d * (x - 72.0d));
			int iy = (int) (10.0d * (y - 10.0d));
			double dx = (x - 72.0d - 0.1d * ix) * 10.0d, dy = (y - 10.0d - 0.1d * iy) * 10.0d;

			// The four corner entries are weighted by the cell fractions. The x and -x terms
			// cancel, so the new x is the average of the input x and the interpolated X value. y
			// uses the same weights, computed before x changed.
			x = (xy.x + x + (1.0d - dx) * (1.0d - dy) * X[iy * 660 + ix]
					+ (1.0d - dy) * dx * X[iy * 660 + (ix + 1)] + dx * dy
					* X[(iy + 1) * 660 + (ix + 1)] + (1.0d - dx) * dy
					* X[(iy + 1) * 660 + ix] - x) / 2.0d;
			y = (xy.y + y + (1.0d - dx) * (1.0d - dy) * Y[iy * 660 + ix]
					+ (1.0d - dy) * dx * Y[iy * 660 + (ix + 1)] + dx * dy
					* Y[(iy + 1) * 660 + (ix + 1)] + (1.0d - dx) * dy
					* Y[(iy + 1) * 660 + ix] - y) / 2.0d;
		}

		xy = new PointDouble(x, y);

		return xy;
	}

	/**
	 * 把真实的坐标转换成加密的坐标
	 * 
	 * @param xy
	 * @return 加密坐标点；超出范围时返回传入的点
	 */
	public PointDouble c2s(PointDouble xy) {
		double x = xy.x, y = xy.y;
		
		for (int i = 0; i < 10; i++) {
			if (x < 71.9989 || x > 137.8998 || y < 9.9997 || y > 54.8996) {
				return xy;
			}
			
			int ix = (int) (10.0d * (x - 72.0d));
			int iy = (int) (10.0d * (y - 10.0d));
			double dx = (x - 72.0d - 0.1d * ix) * 10.0d, dy = (y - 10.0d - 0.1d * iy) * 10.0d;

			// Here the interpolated value is subtracted instead, giving (input x + 2*estimate -
			// interpolated X)/2, the reverse direction of s2c.
			x = (xy.x + x - (1.0d - dx) * (1.0d - dy)
					* X[iy * 660 + ix] - (1.0d - dy)
					* dx * X[iy * 660 + (ix + 1)] - dx
					* dy * X[(iy + 1) * 660 + (ix + 1)]
					- (1.0d - dx) * dy * X[(iy + 1)
							* 660 + ix] + x) / 2.0d;
			y = (xy.y + y - (1.0d - dx) * (1.0d - dy)
					* Y[iy * 660 + ix] - (1.0d - dy)
					* dx * Y[iy * 660 + (ix + 1)] - dx
					* dy * Y[(iy + 1) * 660 + (ix + 1)]
					- (1.0d - dx) * dy * Y[(iy + 1)
							* 660 + ix] + y) / 2.0d;
		}

		xy = new PointDouble(x, y);

		return xy;
	}
}
