/*
 * Builds the side drawer menu. It inflates its layout once, reuses it on later view creations, and
 * sends every menu row and invite button to a single onClick. The header shows either a login
 * prompt or the signed-in user's profile: avatar, name, busy or idle state, sex and up to three
 * labels. That state is read from the static AppContext.currentUser by initUserInfo on every
 * onResume and again after an EventBus "finishlogin" event. The fragment registers with EventBus
 * in initView and unregisters in onDestroy. A server-side switch, cached in shared preferences,
 * decides whether the recommended-apps row is shown.
 */
package xx.calrito.ydt.slide;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.NetRequestController;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.GetUnReadCountAsyn;
import cn.com.calrito.ydt.ui.activity.ActivityWeb;
import cn.com.calrito.ydt.ui.activity.BaseActivity;
import cn.com.calrito.ydt.ui.activity.HelpActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.SettingActivity;
import cn.com.calrito.ydt.ui.widget.CustomProgressDialog;
import cn.com.calrito.ydt.util.StringUtil;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.example.voicetranslate.BaseFragment;
import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.ToastUtils;
import com.litesuits.orm.LiteOrm;

import io.rong.imkit.RongIM;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import utils.ShareUtil;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.common.ChoiceItemDialog;
import xx.calrito.ydt.util.CommonUtil;

import beltevex.message.channel.tools.InternetTools;
import beltevex.message.channel.tools.ParserTools;
import beltevex.wenhou.dysc.activity.DyscActivity;
import beltevex.wenhou.util.Utils;

/**
 * 抽屉菜单
 * 
 */
@SuppressLint("InflateParams")
public class SlideMenuFragment extends BaseFragment  {
	/**
	 * Kept across onCreateView calls, so the layout is inflated and initView runs only once per
	 * fragment instance.
	 */
	private View rootView;
	/**
	 * Reassigned to the host activity on every onCreateView. It is used for the become-translator
	 * web page and one stats call.
	 */
	private Context context;

	private LinearLayout notLoginLayout; // 未登陆的布局
	private LinearLayout userinfoLayout; // 登录后用户信息
	private ImageView portraitImv; // 用户头像
	private TextView usernameTv; // 用户昵称
	private TextView tobeTranslatorTv; // 申请成为译员按钮
	private TextView label1, label2, label3; // 标签
	private TextView notAuthenticationTv; // 未认证标签
	private ImageView sexImv; // 性别
	private TextView stateTv; // 状态
	private TextView authenticationTv; // 认证

	/**
	 * Public. Within this class it is only looked up in initView and never written.
	 */
	public TextView unreadCountTv; // 未读数

	private View perfectInfoNotice; // 完善信息按钮
	/**
	 * Preferences file "YingYong", which holds the cached "yiyong" switch as the string "0" or
	 * "1".
	 */
	private SharedPreferences sharedPreferences;

	private View logoutDivider; // 退出分隔线
	private View logoutView; // 退出登录
	/**
	 * Filled once, when the invite dialog is first built, from a format string and the device id.
	 * sharetoDouban reads it, and that share is only reachable after the dialog exists.
	 */
	private String inviteText;// 用于显示短信内容的字段
	/**
	 * Switch value parsed from the server reply. Only 1 shows the recommended-apps row; a missing
	 * reply value becomes 0.
	 */
	private int flag; // 判断一元的标识

	/**
	 * On the first call this inflates the view and wires it. On later calls it reuses the same
	 * view, so listeners, EventBus registration and the switch request are not repeated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.new_fragment_slidemenu,
					container, false);
			initView();
		} else {
			// A View can belong to only one parent, so the kept view is removed from its old
			// container before being returned again. removeAllViewsInLayout empties that container
			// without requesting a layout pass.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViewsInLayout();
		}
		// Runs on every view creation, not only the first.
		BaseActivity.setUmsAgent(mActivity);
		return rootView;
	}

	private void initView() {
		// Registration happens here, on first inflation only, which matches the single unregister
		// in onDestroy.
		EventBus.getDefault().register(this);
		
		sharedPreferences = mActivity.getSharedPreferences(
				"YingYong", mActivity.MODE_PRIVATE);

		notLoginLayout = (LinearLayout) rootView
				.findViewById(R.id.slide_notlogin_layout);
		userinfoLayout = (LinearLayout) rootView
				.findViewById(R.id.slide_userinfo_layout);
		
		portraitImv = (ImageView) rootView.findViewById(R.id.slide_portrait_imv);
		usernameTv = (TextView) rootView.findViewById(R.id.slide_username_tv);
		tobeTranslatorTv = (TextView) rootView
				.findViewById(R.id.slide_tobe_translator_tv);
		label1 = (TextView) rootView.findViewById(R.id.slide_info_label1);
		label2 = (TextView) rootView.findViewById(R.id.slide_info_label2);
		label3 = (TextView) rootView.findViewById(R.id.slide_info_label3);
		notAuthenticationTv=(TextView) rootView.findViewById(R.id.slide_not_authentication_tv);
		sexImv = (ImageView) rootView.findViewById(R.id.slide_sex_imv);
		stateTv = (TextView) rootView.findViewById(R.id.slide_state_tv);
		authenticationTv = (TextView) rootView
				.findViewById(R.id.slide_authentication);
		unreadCountTv = (TextView) rootView
				.findViewById(R.id.slide_unread_count_tv);
		perfectInfoNotice = rootView.findViewById(R.id.slide_perfect_info_notice);

		// This fragment is the click listener for every row below. The ids it receives are
		// resolved in onClick.
		rootView.setOnClickListener(this);
		notLoginLayout.setOnClickListener(this);
		userinfoLayout.setOnClickListener(this);
		tobeTranslatorTv.setOnClickListener(this);
		rootView.findViewById(R.id.slide_login_tv).setOnClickListener(this);
		rootView.findViewById(R.id.slide_account_layout).setOnClickListener(
				this);
		rootView.findViewById(R.id.slide_calling_history_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_integral_layout).setOnClickListener(
				this);
		rootView.findViewById(R.id.slide_private_letter_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_my_meeting_layout).setOnClickListener(
				this);
		rootView.findViewById(R.id.slide_collect_translator_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_collect_translation_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_common_phrases_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_invite_friends_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_recommended_app_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_setting_layout)
				.setOnClickListener(this);
		rootView.findViewById(R.id.slide_help_layout).setOnClickListener(this);

		logoutDivider = rootView.findViewById(R.id.slide_logout_divider);
		logoutView = rootView.findViewById(R.id.slide_logout_layout);
		logoutView.setOnClickListener(this);
		
		//请求一元开关
		if (sharedPreferences.getString("yiyong", "0").equals("0")) {
			// The request body comes from the no-argument getString below, not from
			// Fragment.getString(int). The reply string is handled in the callback.
			InternetTools.getPostResult(NetRequestController.URL_YIYONG_POST, getString(), new InternetTools.OnStrDataListener() {
				@Override
				public void getStr(String strjson) {
					Log.e("strjson", "strjson--->" + strjson);
					// The reply is parsed twice: once to test for null and once to read the value.
					// A non-numeric value would make parseInt throw NumberFormatException.
					if(ParserTools.getYiYong(strjson)!=null){
						flag = (Integer.parseInt(ParserTools.getYiYong(strjson).getStringValue()));
					}else{
						flag=0;
					}
							// The row and its divider line are shown or hidden together. commit
							// writes synchronously, so a later check of "yiyong" sees the new
							// value. Storing "0" keeps the request running on the next view
							// creation.
							if(flag == 1) {
								rootView.findViewById(R.id.slide_recommended_app_layout).setVisibility(
										View.VISIBLE);
								rootView.findViewById(R.id.slide_recommended_app_line).setVisibility(
										View.VISIBLE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("yiyong", "1");
								editor.commit();
							} else {
								rootView.findViewById(R.id.slide_recommended_app_layout).setVisibility(
										View.GONE);
								rootView.findViewById(R.id.slide_recommended_app_line).setVisibility(
										View.GONE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("yiyong", "0");
								editor.commit();
							}
				}
			});

		} else {
			// the switch was on ("1" kept): the entry shows without asking again
			rootView.findViewById(R.id.slide_recommended_app_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.slide_recommended_app_line).setVisibility(View.VISIBLE);
		}
	}
	private CustomProgressDialog mProgressDialog = null;
	private void showLoading() {
		mProgressDialog = CustomProgressDialog.createDialog(mActivity);
		mProgressDialog.setMessage("正在请求数据...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		
	}
	/**
	 * Builds the switch request as JSON: top-level sysId "4", i18nLang "zh" and an empty userId,
	 * with a nested data object carrying type "170". Every value is a string.
	 */
	private String getString(){
		JSONObject json=new JSONObject();
		JSONObject data=new JSONObject();
		data.put("type", "170");
		json.put("sysId", "4");
		json.put("i18nLang", "zh");
		json.put("userId", "");
		json.put("data", data);
		return json.toString();
		
	}
	@Override
	public void onClick(View v) {
		// Handles both drawer rows and invite dialog buttons. Each dialog branch that completes
		// its action also dismisses inviteDialog, which can only have been clicked if it already
		// exists.
		switch (v.getId()) {
		
		case R.id.invite_sms_layout:
			// An "smsto:" URI with no number lets the user pick the recipient. The sms_body extra
			// pre-fills the fixed invite text.
			Uri uri = Uri.parse("smsto:"); 
		    Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
		    it.putExtra("sms_body","\u6211\u6b63\u5728\u4f7f\u7528\u627e\u7ffb\u8bd1APP\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728:http://dwz.cn/findyee"); 
		    try {
		    	startActivity(it);
		    } catch (ActivityNotFoundException e) {
		    	// no messaging app available on this device
		    }
		    // Dismissed whether or not a messaging activity was found.
		    inviteDialog.dismiss();
			break;
			
		case R.id.invite_wechat_layout:
			// Shares only when this check passes. Otherwise a toast is shown and the dialog stays
			// open so another option can be chosen.
			if (Utils.iswechatlogin()) {
				shareToWechat1();
				inviteDialog.dismiss();
			}else{
				ToastUtils.showToast(mActivity, mActivity.getString(R.string.login_wechat));
			}
			break;
			
		case R.id.invite_sina_microblog_layout:
			// Unlike the neighbouring branches, this share has no pre-check and always closes the
			// dialog.
			shareToSinaMicroblog();
			inviteDialog.dismiss();
			break;
			
		case R.id.invite_wechatquan_layout:
			if (Utils.iswechatlogin()) {
				shareToWechatMoments();
				inviteDialog.dismiss();
			}else{
				ToastUtils.showToast(mActivity, mActivity.getString(R.string.login_wechat));
			}
			break;
			
		case R.id.invite_qq_layout:
			if (Utils.isqqlogin()) {
				shareToTencentMicroblog();
				inviteDialog.dismiss();
			}else{
				ToastUtils.showToast(mActivity, mActivity.getString(R.string.login_qq));
			}
			break;
			
		case R.id.invite_copy_layout:
			// Copies the same fixed invite text the SMS branch sends, then confirms with a toast.
			ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText("\u6211\u6b63\u5728\u4f7f\u7528\u627e\u7ffb\u8bd1APP\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728:http://dwz.cn/findyee");
			ToastUtils.showToast(getActivity(), getString(R.string.invite_copylian_sccuess));
			inviteDialog.dismiss();
			break;
			
		case R.id.invite_close:
			inviteDialog.dismiss();
			break;
			
		case R.id.invite_douban_layout:
			sharetoDouban();
			inviteDialog.dismiss();
			break;
			
		case R.id.slide_login_tv:
			startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		case R.id.slide_userinfo_layout:
			 // REORDER_TO_FRONT brings an existing user-info activity forward instead of stacking
			 // a new copy.
			 startActivity(new Intent(mActivity,
			 UserInformationActivity.class).setFlags(
			 Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			break;
		case R.id.slide_tobe_translator_tv:
			// Opens this address in ActivityWeb, passing "url" and "title" extras, then reports
			// stats event 6.
			String url = "https://m.appcloud.example/tident";
			Intent intent =new Intent(context,ActivityWeb.class);
			intent.putExtra("url", url);
			intent.putExtra("title", context.getString(R.string.tobe_translator));
			startActivity(intent);
			
			BaseActivity.sendTongji(mActivity, 6);
			break;

		case R.id.slide_account_layout:
			Log.d(MainActivity.TAG, "click 我的账户");
			// Rows that need an account share the same pattern: with no current user they open
			// LoginActivity and break before reaching their own target.
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity, AccountActivity.class));
			break;

		case R.id.slide_calling_history_layout:
			Log.d(MainActivity.TAG, "click 通话记录");
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity, CallingHistoryActivity.class));
			break;
		case R.id.slide_integral_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			// Unlike the other account rows, this one starts no activity here; it hands the host
			// activity to NetRequestController.
			NetRequestController.getTimeAndLoginCode(mActivity);
			break;
		case R.id.slide_private_letter_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity, PrivateLetterActivity.class));
			break;
		case R.id.slide_my_meeting_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity, MeetingCollectionActivity.class));
			break;

		case R.id.slide_collect_translator_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity,
					TranslatorCollectionActivity.class));
			break;
		case R.id.slide_collect_translation_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity,
					TranslateCollectionActivity.class));
			break;

		case R.id.slide_common_phrases_layout:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			startActivity(new Intent(mActivity, DyscActivity.class));
			break;
			
		case R.id.slide_invite_friends_layout:
			((MainActivity) mActivity).closeDrawerLayout();
			showInviteFriendsDialog();
			
			break;
		case R.id.slide_recommended_app_layout:
			startActivity(new Intent(mActivity, RecommendAppActivity.class));
			BaseActivity.sendTongji(context, 17);
			break;
		case R.id.slide_setting_layout:
			startActivity(new Intent(mActivity, SettingActivity.class));
			break;

		case R.id.slide_help_layout:
			startActivity(new Intent(mActivity, HelpActivity.class));

			break;

		case R.id.slide_logout_layout:
			// Logout order: clear the local message table, disconnect IM, set auto-login type to
			// -1, drop the cached avatar entry, clear the user, then open login. The cache entry
			// is keyed by currentUser.uid, so it must be removed before currentUser is set to
			// null.
			LiteOrm.newInstance(mActivity,"HuiHuaMessage.db").delete(PrivateLetterActivity.HuiHuaMessage.class);
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().disconnect();
			}
			SharedPreferenceUtil.setAutoLandType(-1, mActivity);
			AppContext.memoryCache.put(AppContext.currentUser.uid, null);
			AppContext.currentUser = null;
			// Empties the collected-translator list shared through AppContext, so the next account
			// does not see it.
			AppContext.collectTranslator.clear();
			startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		}
	}

	/**
	 * Handles a "logoff" event by clearing the user and hiding the profile block. The login prompt
	 * and logout row are only switched back by the next initUserInfo, which runs on onResume.
	 */
	@Subcriber(tag = "logoff")
	private void logoff(String value) {
		
		if (AppContext.memoryCache != null) {
			AppContext.memoryCache.put(AppContext.currentUser.uid, null);
		}
		AppContext.currentUser = null;
		userinfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows either the logged-out views or the full profile header. Because it runs on every
	 * onResume, each change to AppContext.currentUser made elsewhere shows up the next time the
	 * fragment resumes.
	 */
	private void initUserInfo() {
		if (AppContext.currentUser == null) {
			userinfoLayout.setVisibility(View.GONE);
			logoutView.setVisibility(View.GONE);
			logoutDivider.setVisibility(View.GONE);
			notLoginLayout.setVisibility(View.VISIBLE);
			notAuthenticationTv.setVisibility(View.GONE);
		} else {
			// 完善信息（必填：电话号码、性别、所在城市）
			if (AppContext.currentUser.utype.equals("1")
					&& (StringUtil.isEmpty(AppContext.currentUser.mobile)
							|| StringUtil.isEmpty(AppContext.currentUser.sex)
							|| !(AppContext.currentUser.sex.equals("0") || AppContext.currentUser.sex
									.equals("1")) || StringUtil
								.isEmpty(AppContext.currentUser.city))) {
				Intent intent = new Intent(mActivity,
						UserInformationActivity.class);
				intent.putExtra("infotype", "1");
				mActivity.startActivity(intent);
			}

			// 显示“完善信息”
			if (AppContext.currentUser != null && !CommonUtil.perfectInfo()) {
				perfectInfoNotice.setVisibility(View.VISIBLE);
			} else {
				perfectInfoNotice.setVisibility(View.GONE);
			}

			notLoginLayout.setVisibility(View.GONE);
			userinfoLayout.setVisibility(View.VISIBLE);
			logoutDivider.setVisibility(View.VISIBLE);
			logoutView.setVisibility(View.VISIBLE);
			// 头像下的标签和认证按钮

			if (AppContext.currentUser.utype.equals("0")) {
				stateTv.setVisibility(View.GONE);
				authenticationTv.setVisibility(View.GONE);
				tobeTranslatorTv.setVisibility(View.VISIBLE);
				label1.setVisibility(View.GONE);
				label2.setVisibility(View.GONE);
				label3.setVisibility(View.GONE);
			} else {
				stateTv.setVisibility(View.VISIBLE);
				authenticationTv.setVisibility(View.VISIBLE);
				tobeTranslatorTv.setVisibility(View.GONE);

				label1.setVisibility(View.VISIBLE);
				label2.setVisibility(View.VISIBLE);
				label3.setVisibility(View.VISIBLE);
				if ("1".equals(AppContext.currentUser.state)) {
					notAuthenticationTv.setVisibility(View.GONE);
				} else {
					notAuthenticationTv.setVisibility(View.GONE);
				}
				// Cleans the comma list in place: entries that are "null" in any case after
				// trimming are blanked, blank entries are dropped, and the rest are rejoined. For
				// example, "en,null,,fr" becomes "en,fr". Kept entries are not trimmed.
				if (!TextUtils.isEmpty(AppContext.currentUser.lableName)) {
					String[] labels = AppContext.currentUser.lableName
							.split(",");
					for (int i = 0; i < labels.length; i++) {
						if (labels[i].trim().equalsIgnoreCase("null")) {
							labels[i] = "";
						}
					}
					StringBuilder sb = new StringBuilder();
					for (String label : labels) {
						if (label.trim().length() > 0) {
							sb.append(label).append(",");
						}
					}
					// Removes the trailing comma. If every entry was blank the result is "", which
					// split turns into one empty element, so setLable sets empty text on label1.
					if (sb.toString().endsWith(",")) {
						sb = sb.deleteCharAt(sb.length() - 1);
					}
					// Written back to the shared user so that setLable, which re-splits lableName,
					// sees the cleaned list.
					AppContext.currentUser.lableName = sb.toString();

					setLable();
				} else {
					label1.setVisibility(View.GONE);
					label2.setVisibility(View.GONE);
					label3.setVisibility(View.GONE);
				}
			}

			// 头像和昵称
			portraitImv.setTag(R.id.action_settings, AppContext.currentUser.uid);
			// Starts the async image task with the uid, application context, target view and photo
			// value. It is executed with a single empty string argument.
			new GetImageByIdSync(AppContext.currentUser.uid,
					(AppContext) mActivity.getApplicationContext(),
					portraitImv, AppContext.currentUser.photo)
					.execute(new String[] {
							""
					});
			// Falls back to username when the nickname is null or only whitespace.
			if (AppContext.currentUser.nickname != null
					&& AppContext.currentUser.nickname.trim().length() > 0) {
				usernameTv.setText(AppContext.currentUser.nickname);
			} else {
				usernameTv.setText(AppContext.currentUser.username);
			}

			// 忙闲状态
			if (AppContext.currentUser.status != null
					&& AppContext.currentUser.status.equals("1")) {
				stateTv.setText(R.string.busy);
				stateTv.setTextColor(getResources().getColor(R.color.stutas_busy));
			} else {
				stateTv.setText(R.string.idle);
				stateTv.setTextColor(getResources().getColor(R.color.stutas_free));
			}
			
			// "1" shows the male icon and "0" the female icon; any other value hides the icon.
			if ("1".equals(AppContext.currentUser.sex)) {
				sexImv.setImageResource(R.drawable.new_translator_sex_male);
				sexImv.setVisibility(View.VISIBLE);
			} else if ("0".equals(AppContext.currentUser.sex)) {
				sexImv.setVisibility(View.VISIBLE);
				sexImv
						.setImageResource(R.drawable.new_translator_sex_female);
			}else {
				sexImv.setVisibility(View.GONE);
			}
			// This runs after the utype branch and overrides it. For a utype "0" user whose state
			// is "1", authenticationTv becomes visible again.
			if ("1".equals(AppContext.currentUser.state)) {
				authenticationTv.setVisibility(View.VISIBLE);
			} else {
				authenticationTv.setVisibility(View.GONE);
			}
			
		}
	}

	@Subcriber(tag= "finishlogin")
	private void doAfterLogin(String value) {
		// Only the value "1" refreshes the header; other values are ignored.
		if (value.equals("1")) {
			initUserInfo();
		}
	}

	@Subcriber(tag= "setUnreadCount")
	private void setUnreadCount(String value) {
		if (value.equals("")) {
		}
	}

	@Subcriber(tag= "reducemessage")
	private void reducemessage(String value) {
		if (value.equals("")) {
		}
	}

	@Subcriber(tag= "connectrong")
	private void doAfterConnectrong(String value) {
		// Starts the unread-count task, then installs a receive listener that stores only group
		// messages whose target id equals AppContext.groupid.
		new GetUnReadCountAsyn().execute("");
		// 收到当前会议室群组的消息: 放进 AppContext, 由会议室 (MeetInActivity) 的 "getgroupmessage" 取用
		RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {
			@Override
			public void onReceived(io.rong.imlib.RongIMClient.Message message, int left) {
				if (message.getConversationType() == io.rong.imlib.RongIMClient.ConversationType.GROUP
						&& message.getTargetId().equals(AppContext.groupid)) {
					// The encoded content bytes become a String using the platform default
					// charset. The received time and sender id are stored alongside so the
					// "getgroupmessage" subscriber reads all three together.
					AppContext.grouptext = new String(message.getContent().encode());
					AppContext.grouptime = message.getReceivedTime();
					AppContext.sendGroupuid = message.getSenderUserId();
					EventBus.getDefault().post("", "getgroupmessage");
				}
			}
		});
	}

	@Override
	public void onResume() {
		// Refreshes the header before the superclass resume, each time the fragment becomes
		// active.
		initUserInfo();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initView. Without it, the event bus would keep calling
		// into a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Built lazily on first use and reused afterwards. Its buttons report to this fragment's
	 * onClick.
	 */
	Dialog inviteDialog;

	@SuppressLint("InflateParams")
	private void showInviteFriendsDialog() {
		// Built only once, so the device id is read and inviteText formatted only on the first
		// opening.
		if (inviteDialog == null) {
			TelephonyManager tm = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			// The device id is inserted into the sms_content1 format string.
			inviteText = getString(R.string.sms_content1, deviceId);

			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.new_dialog_meeting_invite, null);
			((TextView) view.findViewById(R.id.share_title_tv)).setText(R.string.share_to);
			view.findViewById(R.id.invite_wechat_layout).setOnClickListener(
					this);

			view.findViewById(R.id.invite_wechatquan_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_sina_microblog_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_qq_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_douban_layout)
					.setOnClickListener(this);
			view.findViewById(R.id.invite_sms_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_copy_layout).setOnClickListener(this);
			view.findViewById(R.id.invite_close).setOnClickListener(this);

			// The content view is set first; window attributes are then applied by
			// setDialogLocation.
			inviteDialog = new Dialog(mActivity, R.style.myDialogTheme);
			inviteDialog.setContentView(view);
			setDialogLocation(inviteDialog);
		}
		inviteDialog.show();
	}

	// 对话框居中、横向铺满并设置背景变暗程度
	private void setDialogLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.gravity = Gravity.CENTER;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.x = 0;
		p.y = 0;
		p.dimAmount = 0.7f;
		window.setAttributes(p);
	}

	/**
	 * shareSDK,分享到微信或微信朋友圈
	 */
	private void shareToWechat() {

		final String[] items = getResources().getStringArray(R.array.share_item);
		final ChoiceItemDialog dialog = new ChoiceItemDialog(mActivity,
				getString(R.string.invite_friends), items);
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {

			@Override
			public void onItemClick(int position, String content) {
				if (position == 0) {

					ShareSDK.initSDK(mActivity);
					ShareUtil.showShare(true, Wechat.NAME,
							getActivity().getApplicationContext(),
							inviteText, getString(R.string.app_name), "", "");
				} else if (position == 1) {

					ShareSDK.initSDK(mActivity);
					ShareUtil.showShare(true, WechatMoments.NAME,
							getActivity().getApplicationContext(), inviteText,
							getString(R.string.app_name), "", "");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	private void shareToWechat1() {
		// ShareSDK is initialised before each share call in this class. The text here carries no
		// address; the short link goes in the last argument instead.
		ShareSDK.initSDK(mActivity);
		String s = "\u6211\u6b63\u5728\u4f7f\u7528\u627e\u7ffb\u8bd1APP\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728:";
		ShareUtil.showShare(true, Wechat.NAME,
				getActivity().getApplicationContext(),
				s, getString(R.string.app_name), "", "http://dwz.cn/findyee");
	}
	private void shareToWechatMoments() {
		// Same text and link layout as the chat-friends share, sent to the moments platform.
		ShareSDK.initSDK(mActivity);
		String s = "\u6211\u6b63\u5728\u4f7f\u7528\u627e\u7ffb\u8bd1APP\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728:";
		ShareUtil.showShare(true, WechatMoments.NAME,
				getActivity().getApplicationContext(), s,
				getString(R.string.app_name), "", "http://dwz.cn/findyee");
	}
	
	private void sharetoDouban() {
		// Uses inviteText, which includes the device id, rather than the fixed invite text.
		ShareSDK.initSDK(mActivity);
		ShareUtil.showShare(true, Douban.NAME,
				getActivity().getApplicationContext(), inviteText,
				getString(R.string.app_name), "", "");
	}

	/**
	 * shareSDK 新浪微博
	 */
	private void shareToSinaMicroblog() {
		ShareSDK.initSDK(mActivity);
		// Here the address and a hashtag are inside the text, the sixth argument carries an image
		// address, and the last argument is empty.
		String shareText1 = "\u6211\u6b63\u5728\u4f7f\u7528 #\u627e\u7ffb\u8bd1APP#\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728: http://dwz.cn/findyee  @\u793a\u4f8b\u8d26\u53f7";
		ShareUtil.showShare(true, SinaWeibo.NAME,
				getActivity().getApplicationContext(), shareText1,
				getString(R.string.app_name),
				"http://image.appcloud.example/findyeead.jpg", "");
	}

	/**
	 * shareSDK 分享到QQ
	 */
	private void shareToTencentMicroblog() {
		// Sends to the QQ platform, with the link passed in the last argument, as in the chat
		// shares.
		ShareSDK.initSDK(mActivity);
		String s = "\u6211\u6b63\u5728\u4f7f\u7528\u627e\u7ffb\u8bd1APP\uff0c\u6587\u5b57\u3001\u8bed\u97f3\u3001\u56fe\u7247\u60f3\u7ffb\u5c31\u7ffb\uff0c\u8fd8\u53ef\u4ee5\u968f\u65f6\u627e\u5230\u6700\u5408\u9002\u7684\u8bd1\u5458\u54e6\uff0c\u5feb\u6765\u8bd5\u8bd5\u5427\uff01\u4e0b\u8f7d\u627e\u7ffb\u8bd1\u5c31\u5728:";
		ShareUtil.showShare(true, QQ.NAME,
				getActivity().getApplicationContext(), s,
				getString(R.string.app_name), "", "http://dwz.cn/findyee");
	}

	/**
	 * Fits up to three labels by measuring their text at 12sp; entries beyond the third are
	 * ignored. Each view's max width is reset to 158dp first, because the same TextViews are
	 * reused and an earlier cap would otherwise remain.
	 */
	private void setLable() {
		TextPaint paint = new TextPaint();
		paint.setTextSize(CommonUtil.sp2px(mActivity, 12));

		String[] realLabel = AppContext.currentUser.lableName.split(",");

		if (realLabel != null) {
			label1.setMaxWidth(CommonUtil.dp2px(mActivity, 158));
			label2.setMaxWidth(CommonUtil.dp2px(mActivity, 158));
			label3.setMaxWidth(CommonUtil.dp2px(mActivity, 158));
			if (realLabel.length == 0) {
				label1.setVisibility(View.GONE);
				label2.setVisibility(View.GONE);
				label3.setVisibility(View.GONE);
			} else if (realLabel.length == 1) {
				// label1 relies on initUserInfo having already made it visible.
				label1.setText(realLabel[0]);
				label2.setVisibility(View.GONE);
				label3.setVisibility(View.GONE);
			} else if (realLabel.length == 2) {
				float width1 = paint.measureText(realLabel[0]);
				float width2 = paint.measureText(realLabel[1]);

				label1.setText(realLabel[0]);
				label2.setText(realLabel[1]);
				label3.setVisibility(View.GONE);
				// If two labels together exceed 138dp and the first is wider than 68dp, only the
				// first is capped, at 76dp. For example, if dp2px gives 276 px for 138dp, widths
				// of 180 and 120 px sum to 300, which exceeds 276, and 180 exceeds 68dp, so label1
				// is capped.
				if (width1 + width2 > CommonUtil.dp2px(mActivity, 138)) {
					if (width1 > CommonUtil.dp2px(mActivity, 68))
						label1.setMaxWidth(CommonUtil.dp2px(mActivity, 76));
				}
			} else if (realLabel.length >= 3) {
				float width1 = paint.measureText(realLabel[0]);
				float width2 = paint.measureText(realLabel[1]);
				float width3 = paint.measureText(realLabel[2]);

				label1.setText(realLabel[0]);
				label2.setText(realLabel[1]);
				label3.setText(realLabel[2]);
				// With three labels whose combined width exceeds 126dp, all three are capped at
				// 50dp each, so they can share the row evenly.
				if (width1 + width2 + width3 > CommonUtil.dp2px(mActivity, 126)) {
					label1.setMaxWidth(CommonUtil.dp2px(mActivity, 50));
					label2.setMaxWidth(CommonUtil.dp2px(mActivity, 50));
					label3.setMaxWidth(CommonUtil.dp2px(mActivity, 50));
				}
			}

		} else {
			label1.setVisibility(View.GONE);
			label2.setVisibility(View.GONE);
			label3.setVisibility(View.GONE);
		}
	}

}
