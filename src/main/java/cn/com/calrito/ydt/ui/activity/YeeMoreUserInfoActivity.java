/*
 * Shows one translator's profile and lets the viewer act on it: call, chat privately, open the
 * trial-translation page, or add the translator to their collection. The profile arrives as a
 * serialized NearByUser under the "nearByUser" extra. onCreate reads it and the lookup maps, binds
 * the views, then fills them, so passNearByUser must be set before any view code runs. Slow work
 * runs on worker threads and returns through handler: the photo comes back as what 1 and the
 * collect reply as what 3. Calling and chatting both need a logged-in AppContext.currentUser who
 * is not the shown user, otherwise LoginActivity opens.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.NearByUser;
import cn.com.calrito.ydt.bean.NoNECResult;
import cn.com.calrito.ydt.exception.AppException;
import cn.com.calrito.ydt.net.NetEngine;
import cn.com.calrito.ydt.net.URLs;
import cn.com.calrito.ydt.net.sync.CollectionSyncTask;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.ISyncListener;
import cn.com.calrito.ydt.net.sync.Parser;
import cn.com.calrito.ydt.net.sync.PhoneRecoderSyncTask;
import cn.com.calrito.ydt.net.sync.PushSyncTask;
import cn.com.calrito.ydt.net.sync.SyncTaskBackInfo;
import cn.com.calrito.ydt.net.sync.SyncTaskInfo;
import cn.com.calrito.ydt.util.ImageUtils;
import cn.com.calrito.ydt.util.StringUtil;
import cn.com.calrito.ydt.util.Toaster;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.demo.AudioCallActivity;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.android.log.Log;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class YeeMoreUserInfoActivity extends BaseActivity implements
		View.OnClickListener, DialogInterface.OnDismissListener {

	private AppContext appContext;
	/**
	 * Static, so one slot is shared by every instance of this activity; phoneRecoderListener
	 * clears it only while it still holds this instance's phoneRecoderSyncTask.
	 */
	private static final AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>> mSyncThread = new AtomicReference<AsyncTask<SyncTaskInfo, Integer, SyncTaskBackInfo>>();
	private View toastRoot;
	private String uid;

	private NearByUser passNearByUser;
	private boolean isTaskRuning = false;
	/**
	 * Holds this activity so the anonymous listeners, threads and the handler can pass it as the
	 * Context for toasts and intents.
	 */
	private YeeMoreUserInfoActivity INSTANCE;
	private Button btnBack;
	private TextView tvText;
	private TextView tvUsername;
	private TextView tv_status_idle;
	private TextView tvCity;
	private TextView tvAgeLimit;
	private TextView tvMothertongue;
	private TextView tvTranslatableLan;
	private Button ivCollect;

	private ImageView ivPhoto1;
	private ProgressDialog pdLogingDialog;
	/**
	 * Guard that lets collect() start only one request at a time; it is set before the worker
	 * starts and reset on a network failure or by collectlistener.
	 */
	private boolean isCollect = false;
	private LinearLayout llTabPhoneLine;
	private LinearLayout llTabLetterLine;
	private PushSyncTask pushSyncTask;
	private PhoneRecoderSyncTask phoneRecoderSyncTask;
	private CollectionSyncTask collectionSyncTask;
	private ImageView ivAutho;
	private TextView tv_totranslate;
	private TextView tvSex;
	// 均为类型相关
	private TextView tvServeClass;// 服务类别
	private TextView tvPirce;// 价格

	// 语言
	private Map<String, String> lauguageMap;
	// 年龄
	private Map<String, String> ageLimitMap;
	private Map<String, String> workMap;

	private Map<String, String> professionalMap;
	private Map<String, String> goodAtMap;
	private Map<String, String> pubulishMap;
	private Map<String, String> cattiMap;
	private Map<String, String> arrangeDateMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translater_userinfo);
		INSTANCE = YeeMoreUserInfoActivity.this;
		// Inflated with no parent and kept for Toaster, which collectlistener uses as a custom
		// toast view.
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);

		// Order matters: initTopViews, called from initViews, reads passNearByUser.getCollected(),
		// and initDatas writes into views bound by initViews.
		initDataFirst();
		initViews();
		initDatas();
	}

	private void initDataFirst() {
		// The caller must put a NearByUser under this key; without it this is null and the first
		// getCollected() call throws.
		passNearByUser = (NearByUser) getIntent().getSerializableExtra("nearByUser");
		// // 翻译员对应语言
		lauguageMap = new UserInfoUtils(INSTANCE).getLauguageMap();
		// // 翻译年限月数对应
		ageLimitMap = new UserInfoUtils(INSTANCE).getAgeLimitMap();
		// // 所在单位对应
		workMap = new UserInfoUtils(INSTANCE).getWorkMap();
		// // 专业对应
		professionalMap = new UserInfoUtils(INSTANCE).getProfessionalMap();
		// // 擅长内容对应
		goodAtMap = new UserInfoUtils(INSTANCE).getGoodAtMap();
		// // 出版,3翻译作品data
		pubulishMap = new UserInfoUtils(INSTANCE).getPubulishMap();
		// // Catti
		cattiMap = new UserInfoUtils(INSTANCE).getCattiMap();
		// // 翻译员可调整的日期
		arrangeDateMap = new UserInfoUtils(INSTANCE).getArrangeDateMap();
	}

	@Override
	public void initViews() {
		initTopViews();
		ivPhoto1 = (ImageView) findViewById(R.id.ivPhoto1);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvUsername = (TextView) findViewById(R.id.tvUsername);
		tv_status_idle = (TextView) findViewById(R.id.tv_status_idle);
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvAgeLimit = (TextView) findViewById(R.id.tvAgeLimit);
		tvServeClass = (TextView) findViewById(R.id.tvServeClass);
		tvPirce = (TextView) findViewById(R.id.tvPirce);
		tvMothertongue = (TextView) findViewById(R.id.tvMothertongue);
		tvTranslatableLan = (TextView) findViewById(R.id.tvTranslatableLan);

		llTabPhoneLine = (LinearLayout) findViewById(R.id.llTabPhoneLine);
		ivAutho = (ImageView) findViewById(R.id.ivAutho);
		tv_totranslate = (TextView) findViewById(R.id.tv_totranslate);
		llTabPhoneLine.setOnClickListener(this);
		llTabLetterLine = (LinearLayout) findViewById(R.id.llTabLetterLine);
		llTabLetterLine.setOnClickListener(this);

		// One dialog serves both loading and collect; collect swaps its message to the committing
		// text before showing it.
		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.get_evaluates));
		pdLogingDialog.setCanceledOnTouchOutside(false);
		pdLogingDialog.setOnDismissListener(this);

		ivAutho.setOnClickListener(this);
		tv_totranslate.setOnClickListener(this);
	}

	private void initTopViews() {
		btnBack = (Button) findViewById(R.id.back);
		tvText = (TextView) findViewById(R.id.title);
		ivCollect = (Button) findViewById(R.id.right);
		// Only a collected value of exactly 1 hides the collect button; any other value shows it.
		if (passNearByUser.getCollected()==1) {
			ivCollect.setVisibility(View.GONE);
		}else{
		ivCollect.setVisibility(View.VISIBLE);
	}
		btnBack.setVisibility(View.VISIBLE);
		tvText.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(this);
		ivCollect.setOnClickListener(this);

		tvText.setText(R.string.translator_info);
	}

	@Override
	public void initDatas() {
		appContext = (AppContext) getApplicationContext();
		ivPhoto1.setTag(passNearByUser.uid);
		// ivPhoto1 gets two loads: GetImageByIdSync with uid and photo, and, when photo is
		// non-empty, a raw thread that fetches the URL and posts the bitmap to handler as what 1.
		new GetImageByIdSync(passNearByUser.uid, appContext, ivPhoto1,
				passNearByUser.photo).execute("");
		if (!StringUtil.isEmpty(passNearByUser.photo)) {
			final String url = passNearByUser.photo;
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bitmap bitmap = null;
					try {
						bitmap = NetEngine.getNetBitmap(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed or null download sends nothing, so ivPhoto1 keeps whatever
					// GetImageByIdSync put there.
					if (bitmap != null) {
						msg.obj = bitmap;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
		// The formatted username is the fallback; a non-empty nickname replaces it.
		tvUsername.setText(com.example.voicetranslate.utils.StringUtil
				.getName(passNearByUser.getUsername()));
		if (passNearByUser.getNickname() != null
				&& passNearByUser.getNickname().length() > 0) {
			tvUsername.setText(passNearByUser.getNickname());
		}
		// 是否忙碌状态 1忙碌,0空闲默认
		if ("1".equals(passNearByUser.status)) {
			tv_status_idle.setText(R.string.busy);
			tv_status_idle.setTextColor(getResources().getColor(
					R.color.stutas_busy));
		} else {
			tv_status_idle.setText(R.string.idle);
			tv_status_idle.setTextColor(getResources().getColor(
					R.color.stutas_free));
		}
		// "0" maps to choose_gender3 and "1" to choose_gender2; null or any other value shows
		// unknown.
		if ("0".equals(passNearByUser.sex)) {
			tvSex.setText(R.string.choose_gender3);
		} else if ("1".equals(passNearByUser.sex)) {
			tvSex.setText(R.string.choose_gender2);
		} else {
			tvSex.setText(R.string.unknown);
		}

		// The literal text "null" counts as missing here, as it does for working life, type,
		// mother tongue and translatable languages below.
		if (StringUtil.isEmpty(passNearByUser.city) == false
				&& passNearByUser.city != null
				&& !passNearByUser.city.equals("null")) {
			tvCity.setText(passNearByUser.city);
		} else {
			tvCity.setText(getString(R.string.unknown));
		}
		String ageLimitDesc = getString(R.string.unknown);
		if (passNearByUser.getWorkingLife() != null
				&& !passNearByUser.getWorkingLife().equals("null")) {
			ageLimitDesc = new UserInfoUtils(INSTANCE)
					.getAgeLimitDesc(passNearByUser.getWorkingLife());
		}
		tvAgeLimit.setText(ageLimitDesc);

		// A null type becomes "" so the equals call cannot throw; an empty type therefore shows
		// blank text rather than unknown.
		if (passNearByUser.type == null) {
			passNearByUser.type = "";
		}
		if (!passNearByUser.type.equals("null")) {
			tvServeClass.setText(passNearByUser.type);
		} else {
			tvServeClass.setText(getString(R.string.unknown));
		}
		if (passNearByUser.serviceTypeCode == null) {
			passNearByUser.serviceTypeCode = "";
		}
		// Example: code "2,1" with interpretPrice 200 and written_translate_price 150 shows "200"
		// plus the per-hour suffix, a newline, then "150" plus the per-thousand-words suffix. Any
		// other code, including "", also overwrites the service class with unknown.
		if (passNearByUser.serviceTypeCode.equals("2")) {
			tvPirce.setText(passNearByUser.interpretPrice
					+ getString(R.string.yuan_hr));
		} else if (passNearByUser.serviceTypeCode.equals("1")) {
			tvPirce.setText(passNearByUser.written_translate_price
					+ getString(R.string.yuan_kword));
		} else if (passNearByUser.serviceTypeCode.equals("1,2")
				|| passNearByUser.serviceTypeCode.equals("2,1")) {
			tvPirce.setText(passNearByUser.interpretPrice
					+ getString(R.string.yuan_hr) + "\n"
					+ passNearByUser.written_translate_price
					+ getString(R.string.yuan_kword));
		} else {
			tvServeClass.setText(getString(R.string.unknown));
			tvPirce.setText(getString(R.string.unknown));
		}

		String mothertongue = getString(R.string.unknown);
		if (passNearByUser.mothertongue != null
				&& !passNearByUser.mothertongue.equals("null")) {
			mothertongue = passNearByUser.mothertongue;
		}
		tvMothertongue.setText(mothertongue);

		String translatable_lan = getString(R.string.unknown);
		if (passNearByUser.getTranslatable_lan() != null
				&& !passNearByUser.getTranslatable_lan().equals("null")) {
			translatable_lan = passNearByUser.getTranslatable_lan();
		}
		tvTranslatableLan.setText(translatable_lan);

	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views; what -1 and 2 take no action.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				String data = (String) msg.obj;

				break;
			case 1:
				Bitmap photo = (Bitmap) msg.obj;
				if (photo != null && ivPhoto1 != null)
					ivPhoto1.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
							photo, 2));
				break;
			case 2:

				break;
			case 3:

				// An exception from dismiss is swallowed so the reply is still parsed.
				if (pdLogingDialog.isShowing()) {
					try {
						pdLogingDialog.dismiss();
					} catch (Exception e) {
					}
				}
				// The reply must look like {"data":{"status":...}}: "0" is success, "2" already
				// collected, anything else failure. Bad JSON is only printed, with no toast, and
				// isCollect stays true on this path, so later taps on collect do nothing in this
				// instance.
				String response = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(response);
					JSONObject data1 = jsonObj.getJSONObject("data");
					String status = data1.getString("status");
					if (status.equals("0")) {
						ToastUtils.showToast(INSTANCE,
								getString(R.string.collect_success));
					} else if (status.equals("2")) {
						ToastUtils.showToast(INSTANCE,
								getString(R.string.hasbeencollection));
					} else {
						ToastUtils.showToast(INSTANCE,
								getString(R.string.collectfaild));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	@Override
	public void onClick(View v) {

		// Both the ivAutho icon and the tv_totranslate text open the same trial-translation page.
		switch (v.getId()) {
		case R.id.ivAutho:
			IntentToPage();
			break;
		case R.id.tv_totranslate:
			IntentToPage();
			break;

		case R.id.llTabPhoneLine:
			// A mobile number that is null or shorter than 3 characters cannot be dialed, so only
			// a toast is shown.
			if (passNearByUser.mobile == null
					|| passNearByUser.mobile.length() < 3) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.duifangNumberNull),
						Toast.LENGTH_LONG).show();

			} else {
				if (AppContext.currentUser != null
						&& AppContext.currentUser.uid != null
						&& !AppContext.currentUser.uid.equals("")) {
					if (AppContext.currentUser.uid.equals(passNearByUser
							.getUid())) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.cannot_phone_myself),
								Toast.LENGTH_LONG).show();
					} else {
						// When the call service is not connected, the call is not placed:
						// TokenUtil.getFirstClient is invoked and the user is told to wait and tap
						// again.
						if (AppContext.mIfYunzhixunConnected) {
							Intent callIntent = new Intent(this,
									AudioCallActivity.class);
							callIntent.putExtra("phoneNumber",
									passNearByUser.mobile);
							callIntent.putExtra("inCall", false);
							callIntent.putExtra("callType", 0);
							startActivity(callIntent);
						} else {
							TokenUtil.getFirstClient();
							Toast.makeText(getApplicationContext(),
									getString(R.string.wait),
									Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Intent intent = new Intent(INSTANCE, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.llTabLetterLine:
			toPrivateChatView();
			break;

		case R.id.back:
			finish();
			break;
		case R.id.right:
			// Only a null currentUser is checked here; collect's worker thread then reads
			// currentUser.uid.
			if (AppContext.currentUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				collect();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the same NearByUser to MyTryTranslateActivity, with "isme" set to "is".
	 */
	private void IntentToPage() {
		Intent intent = new Intent(INSTANCE,
				MyTryTranslateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("nearByUser",
				passNearByUser);
		bundle.putString("isme", "is");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void collect() {
		// A tap while a request is outstanding does nothing.
		if (isCollect == false) {
			pdLogingDialog.setMessage(getString(R.string.commiting));
			if (!pdLogingDialog.isShowing()) {
				pdLogingDialog.show();
			}
			isCollect = true;
			// The POST runs off the main thread. The reply is handed to handler as what 3, and on a
			// network exception the dialog is closed and collect can be tried again.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("uid", AppContext.currentUser.uid);
					params.put("collectUid", passNearByUser.uid);//收藏用户
					params.put("action", "collect");
					// The parameters actually sent are whatever Parser.makeParamMap returns for
					// the uid, collectUid and action entries.
					params = Parser.makeParamMap(appContext, params);
					Log.e("asdf", params.toString());
					String response;
					try {
						response = StringUtil
								.inputStream2String(NetEngine._post(appContext,
										URLs.COLLECTION, params, null));
						Log.e("asdf", response);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = response;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// The recovery runs through handler.post because the dialog and the toast
						// must be touched on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (pdLogingDialog.isShowing()) {
									try {
										pdLogingDialog.dismiss();
									} catch (Exception e) {
									}
								}
								isCollect = false;
								ToastUtils.showToast(INSTANCE,
										getString(R.string.collectfaild));
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * Handles a collect result delivered as a SyncTaskBackInfo: it always closes the dialog and
	 * clears isCollect first. A null result with a "SUCCESS" message marks the user collected and
	 * hides the button; any other message is shown as a toast; an AppException shows its own
	 * toast.
	 */
	ISyncListener collectlistener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// 销毁 loading
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isCollect = false;
			if (result.getResult() == null) {
				// A null result is taken to mean the data holds a NoNECResult; the cast throws for
				// any other type.
				NoNECResult regResult = (NoNECResult) result.getData();

				if ("SUCCESS".equals(regResult.getRESPONSE_MESSAGE())) {
					Toaster.toast(YeeMoreUserInfoActivity.this,
							R.string.collect_success, 0, toastRoot);
					passNearByUser.setCollected(1);
					ivCollect.setVisibility(View.GONE);
				} else {
					Toaster.toast(YeeMoreUserInfoActivity.this,
							regResult.getRESPONSE_MESSAGE(), 0, toastRoot);
				}
			} else {
				if (result.getResult() instanceof AppException) {
					((AppException) result.getResult()).makeToast(INSTANCE);
				}
			}

		}

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncCancelled() {
			if (pdLogingDialog.isShowing()) {
				try {
					pdLogingDialog.dismiss();
				} catch (Exception e) {
				}
			}
			isCollect = false;
		}
	};

	ISyncListener phoneRecoderListener = new ISyncListener() {

		@Override
		public void onSyncEnd(SyncTaskBackInfo result) {
			// compareAndSet clears the shared slot only if it still points to this instance's
			// task, so a newer task stored by another instance is left in place.
			mSyncThread.compareAndSet(phoneRecoderSyncTask, null);
			if (result.getResult() == null) {
				NoNECResult regResult = (NoNECResult) result.getData();

				if ("SUCCESS".equals(regResult.getRESPONSE_MESSAGE())) {
				} else {
				}
			} else {
			}

		}

		@Override
		public void onSyncProgress(int step, int done, int total) {

		}

		@Override
		public void onSyncCancelled() {

		}
	};

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	// 跳转到私聊界面
	public void toPrivateChatView() {
		// Uses the same login and self checks as calling; the chat starts only when RongIM exists
		// and reports CONNECTED.
		if (AppContext.currentUser != null && AppContext.currentUser.uid != null
				&& !AppContext.currentUser.uid.equals("")) {
			if (AppContext.currentUser.uid.equals(passNearByUser.getUid())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.cannot_msgto_myself),
						Toast.LENGTH_LONG).show();
			} else {
				if (RongIM.getInstance() != null
						&& RongIM.getInstance().getCurrentConnectionStatus() == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
					RongIM.getInstance().startPrivateChat(INSTANCE,
							passNearByUser.getUid(),
							passNearByUser.getNickname());

				} else {
					// When not connected, the user is told to reconnect and TokenUtil.getToken is
					// called; the chat is not opened on this tap.
					Toast.makeText(getApplicationContext(),
							getString(R.string.chonglianfuw),
							Toast.LENGTH_LONG).show();
					TokenUtil.getToken(getApplicationContext());
				}
			}
		} else {
			Intent intent = new Intent(INSTANCE, LoginActivity.class);
			startActivity(intent);
		}
	}

}
