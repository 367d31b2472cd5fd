package cn.com.calrito.ydt.net.sync;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.calrito.ydt.app.AppContext;

/**
 * 会议室里发言人的头像: 与 GetImageByIdSync 相同, 取到的头像另存入 AppContext.memoryCache1(会议室按 uid 先从中取)
 */
public class GetImageByIdSyncForMeeting extends GetImageByIdSync {

	private String uid;

	public GetImageByIdSyncForMeeting(String uid, AppContext appContext, ImageView imageView, String photo) {
		super(uid, appContext, imageView, photo);
		this.uid = uid;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && uid != null) {
			AppContext.memoryCache1.put(uid, bitmap);
		}
		super.onPostExecute(bitmap);
	}
}
