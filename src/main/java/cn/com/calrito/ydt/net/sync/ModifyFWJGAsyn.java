/*
 * Sends a user's interpretation and written-translation prices to the server off the main thread.
 * It then hands the raw response text to EventBus subscribers under the tag "modify_fwjg". No
 * success test is made here, so subscribers must read the string themselves. An empty string means
 * the request threw before any response was read.
 */
package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

/**
 * 修改翻译价格
 * 
 */
public class ModifyFWJGAsyn extends AsyncTask<String, String, String> {

	private String userId;
	private String interpretPrice;
	private String writtenTranslationPrice;
	private AppContext appContext;
	/**
	 * context is stored by the constructor but not read by any method in this class.
	 */
	private Context context;

	public ModifyFWJGAsyn(String userId, String interpretPrice,
			String writtenTranslationPrice, AppContext appContext,
			Context context) {
		this.userId = userId;
		this.interpretPrice = interpretPrice;
		this.writtenTranslationPrice = writtenTranslationPrice;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("userid", userId);
		ps.put("interpretprice", interpretPrice);
		ps.put("writtentranslationprice", writtenTranslationPrice);

		// The map returned by Parser.makeParamMap replaces ps, so the posted parameters are
		// whatever it returns.
		ps = Parser.makeParamMap(appContext, ps);

		// IOException and AppException are only printed; result then stays "" and that empty
		// string is what gets posted.
		try {
			result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.Modify_fwjg, ps, null));
			Log.v("返回", "修改翻译价格：" + result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground, so subscribers to "modify_fwjg" receive
		// the string there, whether it is a full response or "".
		EventBus.getDefault().post(result, "modify_fwjg");
	}

}
