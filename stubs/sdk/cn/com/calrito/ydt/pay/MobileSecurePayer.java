// Stand-in for the Alipay mobile secure payment (MSP) client, the helper that hands an order to
// Alipay's payment plugin and posts the plugin's answer back to the caller's Handler. No payment
// service is called: the answer is "unpaid" (resultStatus 6001, the user did not pay) unless a
// test's own call, setTestPaid(true), makes the next payments answer success (9000) with the order
// and success="true" as the result, which the app then has its server check (payResultCheck).
package cn.com.calrito.ydt.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

	private static volatile boolean testPaid;

	/** Test hook: true makes the stand-in answer that the payment was made. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	/** Posts the plugin's answer for the order to handler (what = myWhat); false when there is no order. */
	public boolean pay(final String strOrderInfo, final Handler callback, final int myWhat, final Activity activity) {
		if (strOrderInfo == null || callback == null) {
			return false;
		}
		String answer;
		if (testPaid) {
			answer = "resultStatus={9000};memo={};result={" + strOrderInfo + "&success=\"true\"}";
		} else {
			answer = "resultStatus={6001};memo={用户中途取消};result={}";
		}
		// The answer is sent at once from the calling thread and activity is unused, whereas the
		// Alipay client binds the plugin's service and answers later.
		Message msg = callback.obtainMessage(myWhat, answer);
		callback.sendMessage(msg);
		return true;
	}
}
