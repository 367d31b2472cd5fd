/*
 * Uploads a local image file as a new user portrait in two chained requests, then posts the result
 * through EventBus under "modifyphoto". First the file bytes are hex-encoded and posted to
 * URLs.UploadPhoto. The returned data.url is then saved as the user's logo through
 * URLs.YSJ_MODIFY_USERINFO. Subscribers receive the photo URL only if both steps succeed, and an
 * empty string in every other case.
 */
package cn.com.calrito.ydt.net.sync;

import android.os.AsyncTask;
import android.util.Log;

import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.FileUtils;
import cn.com.calrito.ydt.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 修改头像
 * 
 */
public class ModifyPortraitAsyn extends AsyncTask<String, String, String> {

	private File file;
	private String uid;
	private AppContext appContext;

	public ModifyPortraitAsyn(File file, String uid, AppContext appContext) {
		this.file = file;
		this.uid = uid;
		this.appContext = appContext;
	}

	/**
	 * Turns each byte into two lowercase hex digits, so the output is twice the input length.
	 * Masking with 0xFF keeps negative bytes in 0..255: {0x0A, (byte) 0xFF} gives "0a" plus "ff",
	 * which is "0aff". An empty array gives "".
	 */
	public static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String tmp = "";
		for (int n = 0; n < b.length; n++) {
			tmp = (Integer.toHexString(b[n] & 0XFF));
			// Integer.toHexString drops leading zeros, so values below 16 get a "0" prepended to
			// keep every byte two characters wide.
			if (tmp.length() == 1)
				sb.append("0" + tmp);
			else
				sb.append(tmp);
		}
		return sb.toString();
	}

	@Override
	protected String doInBackground(String... params) {
		String returns = "";
		// A null or missing file skips both requests, and the task posts "".
		if (file != null) {
			if (file.exists()) {
				try {
					String encodedImage = byte2hex(FileUtils.getFileBytes(file));

					HashMap<String, Object> photo_pp = new HashMap<String, Object>();
					photo_pp.put("uid", uid);
					photo_pp.put("image", encodedImage);
					// The extension is always sent as "jpg", whatever the file's real format is.
					photo_pp.put("ext", "jpg");

					photo_pp = Parser.makeParamMap(appContext, photo_pp);

					String result = StringUtil
							.inputStream2String(NetEngine._post(appContext,
									URLs.UploadPhoto, photo_pp, null));
					Log.e("返回", "修改头像结果" + result);
					// The upload response must be a JSON object with a "data" object; if either is
					// missing, a JSONException is thrown, caught below, and the result stays "".
					JSONObject dataRet = (new JSONObject(result))
							.getJSONObject("data");
					// Only a String url moves on to the second request; any other type, or no url
					// at all, ends with "".
					if (dataRet.has("url")
							&& dataRet.get("url") instanceof String) {
						String photo_url = dataRet.getString("url");
						Log.e("返回", "photo_url=" + photo_url);

						HashMap<String, Object> ps = new HashMap<String, Object>();
						// The second request takes the user id from AppContext.currentUser, not
						// from the uid field used for the upload.
						ps.put("userid", AppContext.currentUser.uid);
						ps.put("logo", photo_url);

						ps = Parser.makeParamMap(appContext, ps);

						result = StringUtil
								.inputStream2String(NetEngine._post(appContext,
										URLs.YSJ_MODIFY_USERINFO, ps, null));
						Log.e("返回", "修改头像：" + result);
						// The URL is returned only when the save response holds both "result" and
						// "true". If the upload worked but the save failed, the result is still
						// "".
						if (result.contains("result")
								&& result.contains("true")) {
							returns = photo_url;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (AppException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return returns;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		EventBus.getDefault().post(result, "modifyphoto");
	}

}
