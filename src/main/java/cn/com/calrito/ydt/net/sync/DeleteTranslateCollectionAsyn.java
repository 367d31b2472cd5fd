/*
 * Posts uid, collectUid and action delete to URLs.DeleteYYCollection, then tells subscribers which
 * list row the request was for. The caller's position is published as a string under the tag
 * finishdeletetranslatecollection when the reply matches, or -1 otherwise.
 */
package cn.com.calrito.ydt.net.sync;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.voicetranslate.AsyncTask;
import com.litesuits.android.log.Log;

import java.io.IOException;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class DeleteTranslateCollectionAsyn extends AsyncTask<String, String, String> {
	private String uid;
	private String collectUid;

	private int position;

	private AppContext appContext;

	public DeleteTranslateCollectionAsyn(int position, String collectUid, String uid,
			AppContext appContext) {

		this.position = position;
		this.uid = uid;
		this.collectUid = collectUid;
		this.appContext = appContext;
	}

	protected String doInBackground(String... params) {
		String returns = "";
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps.put("collectUid", collectUid);
		ps.put("action", "delete");
		ps = Parser.makeParamMap(appContext, ps);
		try {
			returns = StringUtil.inputStream2String(NetEngine._post(appContext,
					URLs.DeleteYYCollection, ps, null));

			Log.v("返回", "删除收藏的译员" + returns);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		}

		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		int r = -1;
		// The check is an exact substring match, so a reply with spaces inside that object, or an
		// empty reply after a caught exception, counts as failure. For example, position 3 with a
		// matching reply posts "3", and any other reply posts "-1".
		if (result.contains("{\"status\":\"0\"}")) {// 删除成功
			r = position;
		}
		EventBus.getDefault().post(r + "", "finishdeletetranslatecollection");
	}

}
