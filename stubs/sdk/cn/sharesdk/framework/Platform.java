/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): one
 * sign-in/share platform. No platform has its client app installed or a stored authorisation;
 * showUser signs in the platform's own plain account (id "<name>-user", nickname "<name> user"),
 * or the account a test's own call (ShareSDK.setAccount) gave this platform; share reports that
 * it was shared, with the params it was given. Listeners are called on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	/** Action code passed to the listener for showUser. */
	private static final int ACTION_USER_INFOR = 8;
	/** Action code passed to the listener for share. */
	private static final int ACTION_SHARE = 9;

	/** Share types for ShareParams.setShareType. */
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	/** What to share: text, title, image address, link and share type. */
	public static class ShareParams {
		private String text;
		private String title;
		private String imageUrl;
		private String url;
		private int shareType = SHARE_TEXT;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final Context mContext;
	private final String mName;
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(Context context, String name) {
		mContext = context;
		mName = name;
	}

	/** Whether the user has authorised this platform: never with the stand-in. */
	public boolean isValid() {
		return false;
	}

	/** Whether the platform's client app is installed: never with the stand-in. */
	public boolean isClientValid() {
		return false;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** true would allow only the web page for authorisation; it changes nothing here. */
	public void SSOSetting(boolean disable) {
	}

	/** Shares to this platform; the listener gets onComplete with what was shared. */
	public void share(ShareParams params) {
		HashMap<String, Object> shared = new HashMap<String, Object>();
		shared.put("text", params.text);
		shared.put("title", params.title);
		shared.put("imageUrl", params.imageUrl);
		shared.put("url", params.url);
		shared.put("shareType", params.shareType);
		reportComplete(ACTION_SHARE, shared);
	}

	/** Asks for the user's profile, authorising first: the account a test set, else the platform's own. */
	public void showUser(String account) {
		// account is ignored here, so the reply is always the signed-in account, whereas ShareSDK
		// shows the profile of the account named.
		String[] user = ShareSDK.account(mName);
		if (user == null) {
			user = new String[] { mName + "-user", mName + " user", "", "m" };
		}
		mDb.set(user);
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("id", user[0]);
		info.put("nickname", user[1]);
		reportComplete(ACTION_USER_INFOR, info);
	}

	/** Reports the action as done to the listener, on the main thread. */
	private void reportComplete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener listener = mListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, action, res);
			}
		});
	}
}
