/*
 * Saves one original/translated text pair, with its language codes, to the current user's
 * collection. It then acts on data.status from the reply. "0" shows a success toast and posts
 * "collection", "1" shows a failure toast only, and "2" posts "collection" and shows an
 * already-collected toast. The position ties the event to a list row.
 */
package cn.com.calrito.ydt.net.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class CollectionAsyn extends AsyncTask<String, String, String> {

	private String langtarget;
	private String langsrc;
	private String ori;
	private String tran;
	private AppContext appContext;
	private Context context;
	private int position;

	/**
	 * langtarget comes before langsrc in the argument list, the reverse of the request order
	 * below.
	 */
	public CollectionAsyn(String langtarget, String langsrc,
			ProgressDialog progressdialog, String ori, String tran,
			AppContext appContext, Context context, int position) {
		this.langsrc = langsrc;
		this.langtarget = langtarget;
		this.ori = ori;
		this.tran = tran;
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
		// The uid comes from AppContext.currentUser, not from the constructor.
		ps.put("uid", AppContext.currentUser.uid);
		ps.put("originaltxt", ori);
		ps.put("langsrc", langsrc);
		ps.put("langtarget", langtarget);
		ps.put("translatetxt", tran);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			result = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.NEW_COLLECTION, ps, null));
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
		// After a network error result is "", so the JSONObject constructor below throws and is
		// caught, giving no toast and no event.
		Log.v("返回", result);
		try {
			JSONObject js = new JSONObject(result);

			String status = js.getJSONObject("data").getString("status");
			if (status.equals("0")) {
				ToastUtils.showToast(context, context.getString(R.string.collect_success));
				// A row index of 4 is posted as "4"; a negative position posts "", so the event is
				// not tied to any row.
				if (position >= 0) {
					EventBus.getDefault().post(position + "", "collection");
				} else {
					EventBus.getDefault().post("", "collection");
				}

			} else if (status.equals("1")) {
				ToastUtils.showToast(context, context.getString(R.string.collectfaild));
			} else if (status.equals("2")) {
				// The already-collected case still posts the event, so subscribers treat the row
				// as collected just as for status "0"; status values other than 0, 1 and 2 do
				// nothing.
				if (position >= 0) {
					EventBus.getDefault().post(position + "", "collection");
				} else {
					EventBus.getDefault().post("", "collection");
				}
				ToastUtils.showToast(context, context.getString(R.string.hasbeencollection));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
