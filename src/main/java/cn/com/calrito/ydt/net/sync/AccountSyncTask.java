/*
 * Loads a user's account summary and transaction history in the background and delivers them
 * together over EventBus. doInBackground sends the same signed parameter map first to the balance
 * endpoint and then to the history endpoint. It turns every amount from integer hundredths into a
 * decimal string and fills one AccountModel. Any failure along the way discards the whole result
 * by returning null, and onPostExecute then posts nothing. The callingFrom value chosen at
 * construction picks which EventBus tag receives the model.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.AccountHistoryModel;
import cn.com.calrito.ydt.bean.AccountModel;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AccountSyncTask extends AsyncTask<String, String, AccountModel> {
	private String uid;
	private AppContext appContext;
	/**
	 * Any value other than 0 or 1 makes onPostExecute post nothing.
	 */
	private int callingFrom; // 0: post to "accountDataProcessor"; 1: post to "onYueReturned"
	
	public AccountSyncTask(String uid, AppContext appContext, int callingFrom) {
		this.uid = uid;
		this.appContext = appContext;
		this.callingFrom = callingFrom;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected AccountModel doInBackground(String... params) {
		AccountModel model = new AccountModel();
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("userid", uid);
		// makeParamMap returns a new map that replaces ps, and that map is reused for the history
		// request below, so both requests carry the same userid.
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.ACCOUNT, ps, null));
			JSONObject data = new JSONObject(result).getJSONObject("data");
			int totalCost = Integer.parseInt(data.getString("totalCost"));
			int totalRecharge = Integer.parseInt(data.getString("totalRecharge"));
			// Amounts are integer hundredths, so the balance is computed before any division:
			// recharge 12345 and cost 2000 give 10345, shown as "103.45", while recharge 1500 and
			// cost 2000 give -500, which is shown as "0.00".
			int total = totalRecharge - totalCost;
			// The "#.##" pattern drops trailing zeros, so 1000 becomes "10" and 1050 becomes
			// "10.5"; only the non-positive branch produces a two-decimal "0.00".
			DecimalFormat format = new DecimalFormat("#.##");
			if (total > 0) {
				model.totalNow = format.format(total / 100.0f);  // total amount remaining
			} else {
				model.totalNow = "0.00";
			}
			model.totalPay = format.format(totalCost / 100.0f);  // total amount payed
			model.totalRecharge = format.format(totalRecharge / 100.0f);  // total charged amount

			// Any exception in this second request also returns null, so the summary already
			// filled in above is lost as well.
			String ret = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.ACCOUNT_HISTORY, ps, null));
			JSONArray historyList = new JSONObject(ret).getJSONArray("data");
			for (int i = 0; i < historyList.length(); i++) {
				JSONObject history = historyList.getJSONObject(i);
				AccountHistoryModel historyModel = new AccountHistoryModel();
				// createDate must be epoch milliseconds sent as a string; it is rendered in the
				// device's default time zone.
				long timeMills = Long.parseLong(history.getString("createDate"));
				historyModel.time = getDate(timeMills, "yyyy-MM-dd HH:mm:ss");
				historyModel.detail = history.getString("detail");
				historyModel.type = history.getString("type");
				historyModel.amount = format.format(Integer.parseInt(history.getString("amount")) / 100.0f);
				historyModel.remainAmount = format.format(Integer.parseInt(history.getString("remainAmount")) / 100.0f);
				model.historyList.add(historyModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return model;
	}
	
	@Override
	protected void onPostExecute(AccountModel result) {
		super.onPostExecute(result);
		// A null result means the background step failed, and subscribers get no event at all for
		// that failure.
		if (result == null) {
			return;
		}
		if (callingFrom == 0) {
			EventBus.getDefault().post(result, "accountDataProcessor");
		} else if (callingFrom == 1) {
			EventBus.getDefault().post(result, "onYueReturned");
		}
	}
	
	/**
	 * Calendar.getInstance uses the default zone, so setTimeZone only aligns the formatter with
	 * it; 0 ms on a UTC+8 device gives "1970-01-01 08:00:00" for the pattern used above.
	 */
	public static String getDate(long milliSeconds, String dateFormat)
	{
	    // 格式化日期毫秒数  
	    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(milliSeconds);
	    formatter.setTimeZone(calendar.getTimeZone());  
	    return formatter.format(calendar.getTime());  
	}
	
	private String MD5(String key) {
		char digits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		String s = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(key.getBytes("utf-8"));
			byte[] md=mdTemp.digest();
			int j=md.length;
			char str[]=new char[j*2];
			int k=0;
			 for (int i = 0; i < j; i++) { 
			        byte byte0 = md[i];  //获取第i个字节
			        str[k++] = digits[byte0 >>> 4 & 0xf];  //无符号右移4位并与15（表示为二进制1111）进行按位与运算
			        str[k++] = digits[byte0 & 0xf];  //与运算
			     }    
			 //返回十六进制摘要字符串  
			 s=new String(str);        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
