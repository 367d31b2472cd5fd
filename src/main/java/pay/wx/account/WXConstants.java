package pay.wx.account;

/**
 * 微信支付的常量 (WXPayEntryActivity, AccountChargeActivity)
 */
public class WXConstants {
	/** 在微信开放平台登记的应用 id; 这里是占位值 */
	public static final String APP_ID = "wx0000000000000000";
}
