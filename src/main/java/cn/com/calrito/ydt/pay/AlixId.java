package cn.com.calrito.ydt.pay;

/**
 * Id for actions in order to return value
 */
public final class AlixId {

	/**
	 * Request codes are offsets from this base, so changing it shifts every code.
	 */
	public static final int BASE_ID = 0;

	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
