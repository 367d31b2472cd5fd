/*
 * Settles call charges in two server round trips. It first asks the billing service for the user's
 * total up to now, then charges that amount against the account when it is large enough. The
 * returned string is either the billing total or the payment reply's code, and it is only logged.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import xx.calrito.ydt.activity.MainActivity;

/**
* Fetches the user's total call charges and pays them from the user's account.
*/
public class CallingConsumeSyncTask extends AsyncTask<String, String, String> {
	private String uid;
	private AppContext appContext;
	
	public CallingConsumeSyncTask(String uid, AppContext appContext) {
		this.uid = uid;
		this.appContext = appContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String ret = "";
		try {
			// The billing request sends a JSON body through NetEngine.post, with uid sent as
			// "mobile", unlike the signed form map used for the payment below.
			String billUrl = URLs.IP + "api/business/order";
			JSONObject obj = new JSONObject();
			obj.put("project_id", "91001");
			obj.put("mobile", uid);
			// The billing window ends at the current moment, formatted in the device's default
			// time zone by getDate.
			obj.put("end_time", getDate(System.currentTimeMillis()));
			String result = NetEngine.post(billUrl, obj);
			JSONObject data = new JSONObject(result).getJSONObject("record");
			ret = data.getString("total");
			
			// real cost, in cents
			int consume = 0;
			// total is a decimal in whole units; multiplying by 100 and casting truncates it to
			// hundredths, so "3.5" becomes 350.
			if (ret != null && ret.length() > 0)
				consume = (int) (Float.parseFloat(ret) * 100);
			
			// start to payoff
			if (consume > 1) {
				String payUrl = URLs.ACCOUNT_PAY;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("amount", String.valueOf(consume));
				map.put("userid", uid);
				map = Parser.makeParamMap(appContext, map);
				result = StringUtil.inputStream2String(NetEngine._post(appContext, payUrl, map, null));
				data = new JSONObject(result);
				// ret now holds the payment code. If an exception happens earlier, ret keeps its
				// last value: "" when billing failed, or the total when payment failed.
				ret = data.getString("code");
			}
			MainActivity.LOGD("ret = " + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// An empty result means the billing step failed before ret was set, so nothing is logged.
		if (result != null && result.length() > 0) {
			MainActivity.LOGD("DBG [CallingConsumeSyncTask] " + result);
		}
	}
	
	/**
	 * Uses the same zone handling as AccountSyncTask.getDate, with a fixed "yyyy-MM-dd HH:mm:ss"
	 * pattern.
	 */
	private String getDate(long milliSeconds) {
	    // 格式化日期毫秒数  
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milliSeconds);
	    formatter.setTimeZone(calendar.getTimeZone());  
	    return formatter.format(calendar.getTime());  
	}
}
