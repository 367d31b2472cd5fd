/*
 * Loads one user's nickname and portrait in the background and shows them in a given ImageView and
 * optional TextView. doInBackground makes two POSTs in order: the user-info call gives the
 * nickname and a first image URL, and a second call may replace that URL with a portrait URL. The
 * URL is turned into a Bitmap through a file cache, downloading into that cache file on a miss.
 * onPostExecute touches each view only while its tag still equals the uid. Names are shared with
 * other code through the static MeetingContentAdapter.idToNameMap, and the file also carries
 * static helpers for hex-to-bytes and bytes-to-Bitmap.
 */
package xx.calrito.ydt.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.util.StringUtil;

import com.example.staggeredgridviewdemo.loader.Utils;
import com.example.voicetranslate.AsyncTask;
import com.example.voicetranslate.beans.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import xx.calrito.ydt.meeting.MeetingContentAdapter;

public class LoadImageAndNameSync extends AsyncTask<String, String, String> {

	private ImageView imageview;
	private TextView nickNameTv;
	private AppContext appContext;
	private String nickName;
	private String uid;
	private Bitmap bitmap;

	public LoadImageAndNameSync(String uid, AppContext appContext,
			ImageView imageview, TextView tv) {
		this.uid = uid;
		this.imageview = imageview;
		this.appContext = appContext;
		this.nickNameTv = tv;
	}

	@Override
	protected String doInBackground(String... params) {

		// Holds the portrait URL. Both requests share one try, so an exception in the first skips
		// the second and leaves this empty, which leads to the default photo.
		String imagefith = "";

		try {
			{
				// 先获取昵称再 获取头像
				HashMap<String, Object> ps = new HashMap<String, Object>();
				ps.put("uid", uid);
				// The stored language preference is sent along as i18nlang.
				ps.put("i18nlang", SharedPreferenceUtil.getHashMap(appContext));
				ps = Parser.makeParamMap(appContext, ps);
				String returns = StringUtil.inputStream2String(NetEngine
						._post(appContext, URLs.getUserInfo, ps, null));

				Log.e("new_image", "result=" + returns);
				JSONObject json = new JSONObject(returns);
				if (json.has("data")) {
					JSONObject data = new JSONObject(json.getString("data"));
					nickName = data.optString("nickName");
					// An existing name entry is never overwritten, so onPostExecute shows the
					// recorded name rather than this fetched one.
					if (MeetingContentAdapter.idToNameMap.get(uid) == null) {// 如果名字库没有记录，则记录新获取的
						MeetingContentAdapter.idToNameMap.put(uid, nickName);
					}
					// This URL is only a fallback; the second request may replace it.
					imagefith = data.optString("url");

				}

			}

			// 获取图片
			{
				HashMap<String, Object> ps = new HashMap<String, Object>();
				ps.put("userid", uid);
				ps = Parser.makeParamMap(appContext, ps);
				String result = StringUtil.inputStream2String(NetEngine._post(
						appContext, URLs.GET_YY, ps, null));
				Log.e("议员", "" + result);
				JSONObject json = new JSONObject(result);
				JSONObject dataObj = new JSONObject(json.getString("data"));

				if (dataObj.has("result")
						&& dataObj.get("result") instanceof JSONArray) {
					JSONArray results = dataObj.getJSONArray("result");

					// Only a single match replaces the URL; zero or several results keep the one
					// from user info.
					if (results.length() == 1) {
						JSONObject user = results.getJSONObject(0);
						if (user.has("portraitIdUrl")
								&& !user.isNull("portraitIdUrl")
								&& user.get("portraitIdUrl") instanceof String)
							imagefith = user.getString("portraitIdUrl");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Blank text and the literal text "null" both count as having no image.
		if (TextUtils.isEmpty(imagefith.trim())
				|| imagefith.trim().equalsIgnoreCase("null")) {
			bitmap = null;
		} else {

			bitmap = getBitmap(imagefith);

			// Records the uid with this URL whether or not the bitmap could be loaded.
			AppContext.setUsers(uid, "", imagefith);
		}

		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		if (bitmap != null) {
			// The view may have been reused for another user while the task ran; a tag mismatch
			// means this result is dropped.
			if (imageview.getTag() != null
					&& imageview.getTag().toString().equals(uid)) { // tag存贮用户id，防止滚动错位

				imageview.setImageBitmap(bitmap);
			}
		} else {
			if (imageview.getTag() != null
					&& imageview.getTag().toString().equals(uid)) { // tag存贮用户id，防止滚动错位

				imageview.setImageResource(R.drawable.new_default_photo);
			}
		}

		if (nickNameTv != null) {

			if (nickNameTv.getTag() != null
					&& nickNameTv.getTag().toString().equals(uid)) { // tag存贮用户id，防止滚动错位

				// A name already in the shared map takes precedence over the one fetched here.
				if (MeetingContentAdapter.idToNameMap.get(uid) != null) { // 如果已经在用户字典中添加了这个用户了
					nickNameTv.setText(MeetingContentAdapter.idToNameMap
							.get(uid));// 那么就显示字典中的这个用户信息了
				} else {
					nickNameTv.setText(nickName);// 否则显示获取回来的这个用户的信息
				}

			}
		}

		super.onPostExecute(result);
	}

	/**
	 * Tries the cache file for the URL first; on a miss it downloads into that same file and
	 * decodes it. Any Throwable yields null, and an OutOfMemoryError also clears memoryCache1.
	 */
	private Bitmap getBitmap(String url) {

		File f = AppContext.fileCache.getFile(url);
		Bitmap b = decodeFile(f);
		if (b != null)
			return b;
		else
			b = null;
		// from web
		try {
			Bitmap bitmap = null;

			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			// Writing straight into the cache file means the next call for this URL is served from
			// the cache.
			OutputStream os = new FileOutputStream(f);
			Utils.CopyStream(is, os);
			os.close();
			bitmap = decodeFile(f);

			b = bitmap;

		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError)
				AppContext.memoryCache1.clear();
		}
		return b;
	}

	/**
	 * Decodes in two passes: first only the bounds, to pick a power-of-two sample size, then the
	 * actual pixels.
	 */
	private Bitmap decodeFile(File f) {
		try {
			try {
				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;

				FileInputStream stream1 = new FileInputStream(f);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();

				// Find the correct scale value.
				// It should be the power of 2.
				final int REQUIRED_SIZE = 70;
				// Example: for a 400x300 image the loop goes 200x150 (scale 2), then 100x75 (scale
				// 4), and stops because 50 < 70.
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				while (true) {
					if (width_tmp / 2 < REQUIRED_SIZE
							|| height_tmp / 2 < REQUIRED_SIZE) {
						break;
					}
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}

				// Steps back one power of two, so the 400x300 example decodes at scale 2 as
				// 200x150. An image under 140 px on either side stays at scale 1.
				if (scale >= 2)
					scale = scale / 2;

				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();

				return bitmap;
			} catch (FileNotFoundException e) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached when the file is missing or reading it fails.
		return null;
	}

	/**
	 * @Description:将16进制的字符串表示转换成字节数组
	 * @param hexString
	 *            the hex string
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String hexString) {

		// Null or empty input gives null, not an empty array.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// An odd trailing character is ignored, because the length is rounded down.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The even-index character gives the high four bits and the next one the low four
			// bits. Upper-casing first means lowercase digits work too.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * @Description:Convert char to byte
	 * @param c
	 *            char
	 * @return byte
	 */
	private static byte charToByte(char c) {
		// A character's position in the digit string is its value, so 'A' gives 10.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 将字节数组解码为Bitmap，opts 为空时使用默认解码参数；bytes 为空时返回 null
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {

				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {

				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

}
