/*
 * Background task that saves an original and translated text pair as a favourite for the current
 * user. doInBackground posts AppContext.currentUser.uid, both texts and both language codes to
 * URLs.NEW_COLLECTION. onPostExecute reads data.id and data.status. Status "0" or "2" posts an
 * event under tag "collection" and shows a success or already-collected toast; "1" only shows a
 * failure toast. The returned id is also kept in static collections shared by all instances.
 */
package xx.calrito.ydt.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 收藏翻译
 * 
 */
public class CollectionTranslateAsyn extends AsyncTask<String, String, String> {

	private String langsrc;
	private String langtarget;
	private String ori;
	private String tran;
	private int position;
	private AppContext appContext;
	private Context context;
	/**
	 * One map is shared by every instance. Each result overwrites its "id" key, and the same map
	 * object is appended again to listConnectId, so every list entry shows the latest id.
	 */
	public static Map<String, String> mapConnnect = new HashMap<String, String>();
	public static List<Map<String, String>> listConnectId = new ArrayList<Map<String, String>>();

	public CollectionTranslateAsyn() {

	}

	/**
	 * The target language comes before the source language in the argument order.
	 */
	public CollectionTranslateAsyn(String languagetarget, String languagesrc, ProgressDialog pdialog,
			String originaltext, String translatetext, AppContext appContext, Context context, int position) {
		langsrc = languagesrc;
		langtarget = languagetarget;
		ori = originaltext;
		tran = translatetext;
		this.appContext = appContext;
		this.context = context;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", AppContext.currentUser.uid);
		ps.put("originaltxt", ori);
		ps.put("langsrc", langsrc);
		ps.put("langtarget", langtarget);
		ps.put("translatetxt", tran);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.NEW_COLLECTION, ps, null));

			Log.e("result", "result收藏--->" + result);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		Log.v("返回", s);
		try {
			// An empty or non-JSON body, or one without data.id or data.status, throws
			// JSONException here. The task then ends with only a stack trace: no toast and no
			// event.
			JSONObject json = new JSONObject(s);
			JSONObject obj = json.getJSONObject("data");
			String id = obj.getString("id");
			String status = obj.getString("status");

			mapConnnect.put("id", id);
			listConnectId.add(mapConnnect);

			if (status.equals("0")) {
				ToastUtils.showToast(context, context.getString(R.string.collect_success));
				// For example, position 3 with id "57" posts "3-57", while position -1 posts
				// "-57", leaving the index part empty.
				if (position >= 0) {
					EventBus.getDefault().post(position + "-" + id, "collection");
				} else {
					EventBus.getDefault().post("-" + id, "collection");
				}
			} else if (status.equals("1")) {
				ToastUtils.showToast(context, context.getString(R.string.collectfaild));
			} else if (status.equals("2")) {
				if (position >= 0) {
					EventBus.getDefault().post(position + "-" + id, "collection");
				} else {
					EventBus.getDefault().post("-" + id, "collection");
				}

				ToastUtils.showToast(context, context.getString(R.string.hasbeencollection));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
