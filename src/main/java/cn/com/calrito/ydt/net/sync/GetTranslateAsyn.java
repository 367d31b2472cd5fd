package cn.com.calrito.ydt.net.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.MyTranslate;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 获取译员的试译(语音与文本), 结果以 EventBus 标签 "getTranslate" 发出 (MyTranslate, 没有试译时 userid 为空)
 */
public class GetTranslateAsyn extends AsyncTask<String, String, MyTranslate> {

	private String uid;
	private AppContext appContext;
	private Context context;

	public GetTranslateAsyn(String uid, AppContext appContext, Context context) {
		this.uid = uid;
		this.appContext = appContext;
		this.context = context;
	}

	@Override
	protected MyTranslate doInBackground(String... params) {
		MyTranslate translate = new MyTranslate();
		HashMap<String, Object> ps = new HashMap<String, Object>();
		ps.put("uid", uid);
		ps = Parser.makeParamMap(appContext, ps);
		try {
			String result = StringUtil.inputStream2String(NetEngine._post(appContext, URLs.GetTryTranslate, ps, null));
			Log.v("返回", "获取试译：" + result);
			JSONObject data = new JSONObject(result).optJSONObject("data");
			if (data != null) {
				translate.userid = JS2String.get(data, "userid");
				translate.originalTxt = JS2String.get(data, "originalTxt");
				translate.translateTxt = JS2String.get(data, "translateTxt");
				translate.translateVoice = JS2String.get(data, "translateVoice");
				translate.translateVoicePath = JS2String.get(data, "translateVoicePath");
				translate.uploadTxtCity = JS2String.get(data, "uploadTxtCity");
				translate.uploadTxtTime = JS2String.get(data, "uploadTxtTime");
				translate.uploadVoiceCity = JS2String.get(data, "uploadVoiceCity");
				translate.uploadVoiceTime = JS2String.get(data, "uploadVoiceTime");
				translate.voiceDuration = JS2String.get(data, "voiceDuration");
				translate.voiceSize = JS2String.get(data, "voiceSize");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AppException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return translate;
	}

	@Override
	protected void onPostExecute(MyTranslate result) {
		EventBus.getDefault().post(result, "getTranslate");
	}
}
