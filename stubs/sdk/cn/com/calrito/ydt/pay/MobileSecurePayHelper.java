// Stand-in for the Alipay MSP helper that checks whether Alipay's payment plugin
// (PartnerConfig.ALIPAY_PLUGIN_NAME) is installed and offers to install it. The stand-in payer
// (MobileSecurePayer) needs no plugin, so the check answers that it is there.
package cn.com.calrito.ydt.pay;

import android.app.Activity;

public class MobileSecurePayHelper {

	private final Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		mContext = context;
	}

	/** true: the payment plugin can be used */
	public boolean detectMobile_sp() {
		// Any non-null activity gives true without looking for the plugin.
		return mContext != null;
	}
}
