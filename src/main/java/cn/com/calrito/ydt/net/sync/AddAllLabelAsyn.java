/*
 * Replaces the current user's label set on the server with a comma-separated list, then updates
 * AppContext.currentUser and announces the outcome. doInBackground first sends the whole string to
 * the add endpoint as one label and does not check that reply. It then deletes, one by one, every
 * label cached in AppContext.currentUser.lableName, and then adds each element of the new list. If
 * both passes succeed, the new string is returned; otherwise an empty string is returned, which
 * onPostExecute treats as failure. In both cases the result is posted under "addAllLabel".
 */
package cn.com.calrito.ydt.net.sync;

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

import org.simple.eventbus.EventBus;

public class AddAllLabelAsyn extends AsyncTask<String, String, String> {
	/**
	 * The comma-separated target list; the constructor parameter named username is stored here.
	 */
	private String lableName;
	private AppContext appContext;
	private Context context;

	public AddAllLabelAsyn(String username, Context context) {
		this.lableName = username;
		// The context's application object must be an AppContext, or this cast throws
		// ClassCastException.
		this.appContext = (AppContext) context.getApplicationContext();
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("lablename", lableName);
		ps.put("userid", AppContext.currentUser.uid);
		ps = Parser.makeParamMap(appContext, ps);
		Log.v("test", "参数" + ps.toString());
		try {

			String results = StringUtil.inputStream2String(NetEngine._post(
					appContext, URLs.addlabel, ps, null));
			Log.v("返回", "添加标签" + results);
		} catch (IOException e) {

			e.printStackTrace();
		} catch (AppException e) {

			e.printStackTrace();
		}

		// The && short-circuits: if any delete fails, no add is attempted, so the server can be
		// left with some old labels removed and no new ones added.
		if (delete() && add()) {
			return lableName;
		} else {
			return "";
		}

	}

	private Boolean add() {
		Boolean lable = true;
		// A null or empty list counts as success without any request, so clearing all labels means
		// deleting every cached one and adding none.
		if (lableName == null || lableName.length() == 0) {
			return true;
		}

		// split drops trailing empty strings, and empty middle parts such as the one in "a,,b" are
		// skipped by the check below.
		String[] ll = lableName.split(",");
		if (ll == null)
			return true;

		for (int i = 0; i < ll.length; i++) {
			if (ll[i] != null && !ll[i].equals("")) {
				String results = "";

				HashMap<String, Object> ps = new HashMap<String, Object>();
				ps.put("lablename", ll[i]);
				ps.put("userid", AppContext.currentUser.uid);
				ps = Parser.makeParamMap(appContext, ps);
				Log.v("test", "参数" + ps.toString());
				try {

					results = StringUtil.inputStream2String(NetEngine._post(
							appContext, URLs.addlabel, ps, null));
					Log.v("返回", "添加标签" + results);
				} catch (IOException e) {

					e.printStackTrace();
				} catch (AppException e) {

					e.printStackTrace();
				}

				// Success is a substring test on the raw reply, not a JSON parse. An IOException
				// leaves results as "", which counts as failure, and the first failure returns at
				// once, keeping the labels already added.
				if (results.contains("result") && results.contains("true")) {
					lable = true;

				} else {
					return false;
				}
			}
		}
		return lable;

	}

	private boolean delete() {

		boolean lable = true;
		// The labels to delete come from the cached user object, not from the server, so only what
		// the app last stored is removed.
		String[] ll = null;
		if (AppContext.currentUser.lableName != null
				&& !AppContext.currentUser.lableName.equals("")) {
			ll = AppContext.currentUser.lableName.split(",");
		} else {
			ll = null;
		}

		if (ll != null) {
			for (int i = 0; i < ll.length; i++) {
				if (ll[i] != null && !ll[i].equals("")) {
					String results = "";
					HashMap<String, Object> ps = new HashMap<String, Object>();
					ps.put("lablename", ll[i]);
					ps.put("userid", AppContext.currentUser.uid);
					ps = Parser.makeParamMap(appContext, ps);
					Log.v("test", "参数" + ps.toString());
					try {

						results = StringUtil.inputStream2String(NetEngine
								._post(appContext, URLs.deletelabel, ps, null));
						Log.v("返回", "删除标签" + results);
					} catch (IOException e) {

						e.printStackTrace();
					} catch (AppException e) {

						e.printStackTrace();
					}

					if (results.contains("result") && results.contains("true")) {
						lable = true;

					} else {
						return false;
					}

				}

			}
		}
		return lable;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// result equals lableName only when both passes succeeded; if lableName itself is "", this
		// comparison also counts as success.
		if (!result.equals(lableName)) {
			ToastUtils.showToast(context, context.getString(R.string.modifyfaild));
		} else {
			// Caching the new list here means the next run deletes exactly these labels.
			AppContext.currentUser.lableName = result;

		}
		EventBus.getDefault().post(result, "addAllLabel");
	}
}
