package cn.com.calrito.ydt.net.sync;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 按用户 id 取头像并显示在 ImageView 上。
 * 头像地址用调用者给的 photo; 没有时用 AppContext 记下的地址, 再没有就向服务器取用户信息(GET_USERINFO 的 url)。
 * 取到的图片以用户 id 为键存进 AppContext.memoryCache, 之后先用缓存。
 * 调用者在 ImageView 上用 setTag(uid) 或 setTag(R.id.action_settings, uid) 记下用户 id 时,
 * 只有 id 仍然相同(列表项没有被复用给别的用户)才显示。
 */
public class GetImageByIdSync extends AsyncTask<String, Integer, Bitmap> {

	private String uid;
	private AppContext appContext;
	private ImageView imageView;
	private String photo;

	public GetImageByIdSync(String uid, AppContext appContext, ImageView imageView, String photo) {
		this.uid = uid;
		this.appContext = appContext;
		this.imageView = imageView;
		this.photo = photo;
	}

	/** 地图上弹出的译员信息也用这个构造, 取图方式相同 */
	public GetImageByIdSync(String uid, AppContext appContext, ImageView imageView, String photo,
			boolean fromMap) {
		this(uid, appContext, imageView, photo);
	}

	@Override
	protected void onPreExecute() {
		// 刚换过的头像以新地址为键存着(UserInformationActivity), 先找它
		Bitmap cached = isEmpty(photo) ? null : AppContext.memoryCache.get(photo);
		if (cached == null && uid != null) {
			cached = AppContext.memoryCache.get(uid);
		}
		if (cached != null) {
			show(cached);
			cancel(false);
		} else if (imageView != null) {
			imageView.setImageResource(R.drawable.touxiang);
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = photo;
		if (isEmpty(url)) {
			url = AppContext.getUserPhoto(uid);
		}
		if (isEmpty(url) && !isEmpty(uid)) {
			try {
				HashMap<String, Object> ps = new HashMap<String, Object>();
				ps.put("uid", uid);
				ps = Parser.makeParamMap(appContext, ps);
				String result = StringUtil.inputStream2String(NetEngine._post(appContext,
						URLs.GET_USERINFO, ps, null));
				JSONObject data = new JSONObject(result).optJSONObject("data");
				if (data != null) {
					url = data.optString("url");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isEmpty(url)) {
			return null;
		}
		if (!url.startsWith("http")) {
			url = AppContext.photoBaseUrl + url;
		}
		Bitmap bitmap = null;
		try {
			bitmap = NetEngine.getNetBitmap(url);
		} catch (cn.com.calrito.ydt.exception.AppException e) {
			e.printStackTrace();
		}
		if (bitmap != null && uid != null) {
			AppContext.memoryCache.put(uid, bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			show(bitmap);
		}
	}

	private void show(Bitmap bitmap) {
		if (imageView == null) {
			return;
		}
		Object tag = imageView.getTag(R.id.action_settings);
		if (tag == null) {
			tag = imageView.getTag();
		}
		if (tag instanceof String && uid != null && !uid.equals(tag)) {
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

	private static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || s.trim().length() == 0 || s.equalsIgnoreCase("null");
	}
}
