/*
 * Builds the "me" tab, which shows either a login prompt or a profile card for the user held in
 * AppContext.currentUser, and routes taps on its menu rows to other screens. initUserInfo fills
 * the injected views, picking the common-user or translator card from utype; it runs on every
 * onResume and after a "finishlogin" event with tag "1". The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroy, so the @Subcriber methods update views only between
 * those two calls. Logging out clears currentUser, the cached photo, stored conversation messages
 * and the RongIM connection.
 */
package com.example.voicetranslate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetImageByIdSync;
import cn.com.calrito.ydt.net.sync.GetUnReadCountAsyn;
import cn.com.calrito.ydt.net.sync.LogoutAsyn;
import cn.com.calrito.ydt.ui.activity.HelpActivity;
import cn.com.calrito.ydt.ui.activity.HuiHuaListActivity;
import cn.com.calrito.ydt.ui.activity.InviteFriendsActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.MyCollectionActivity;
import cn.com.calrito.ydt.ui.activity.MyTaskActivity;
import cn.com.calrito.ydt.ui.activity.MyTryTranslateActivity;
import cn.com.calrito.ydt.ui.activity.SettingActivity;
import cn.com.calrito.ydt.ui.activity.TokenUtil;
import cn.com.calrito.ydt.ui.activity.UserAcountMenuActivity;
import xx.calrito.ydt.slide.UserInformationActivity;
import cn.com.calrito.ydt.util.UserInfoUtils;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

import io.rong.imkit.RongIM;

import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class FragmentMe extends BaseFragment {

	@ViewInject(R.id.ll_com_information)
	LinearLayout ll_com_information;// 普通用户的个人信息

	@ViewInject(R.id.llLogin)
	LinearLayout llLogin;// 登录注册布局

	@ViewInject(R.id.ll_tobe_translator)
	LinearLayout ll_tobe_translator; // 普通用户的成为翻译者

	@ViewInject(R.id.back)
	Button mBtnBack;// 返回按钮

	@ViewInject(R.id.title)
	TextView mTvTitle;// 主标题
	@ViewInject(R.id.logout)
	Button mBtnLogout; // 退出登录

	@ViewInject(R.id.isnotyanzheng)
	TextView isnotyanzheng; // 未验证提示

	// 翻译者的用户信息部分
	@ViewInject(R.id.ivPhoto)
	ImageView ivPhoto;
	@ViewInject(R.id.tvUsername)
	TextView tvMyUsername;
	@ViewInject(R.id.ivAutho)
	ImageView ivAutho;
	@ViewInject(R.id.ivGender)
	ImageView ivGender;

	@ViewInject(R.id.tvTranslateAge)
	TextView tvMyTranslateAge; // 翻译者的翻译年限

	@ViewInject(R.id.tvMyLauguage)
	TextView tvMyLauguage; // 翻译者的可翻译语言

	@ViewInject(R.id.label3)
	TextView label3;// 标签显示布局

	@ViewInject(R.id.btn_login_now)
	Button btnLogin;

	@ViewInject(R.id.label2)
	TextView label2;

	@ViewInject(R.id.tvPrice)
	TextView tvMyPrice;// 翻译者的收费标准

	@ViewInject(R.id.tvTranslateType)
	TextView tvMyTranslateType; // 翻译者的服务类型

	private HashMap<String, String> lauguageMap = null;

	@ViewInject(R.id.label1)
	TextView label1;

	@ViewInject(R.id.tvUserStatus)
	TextView tvMyUserStatus;// 用户的繁忙状态

	@ViewInject(R.id.ratingbar)
	RatingBar ratingbar; // 翻译者的反馈评价级别

	// 普通用户的个人信息
	@ViewInject(R.id.ivComPhoto)
	ImageView ivComPhoto;
	@ViewInject(R.id.ivComGender)
	ImageView ivComGender;

	@ViewInject(R.id.tvComUsername)
	TextView tvComUsername;

	private DataBase db;
	@ViewInject(R.id.ll_myCollection)
	LinearLayout ll_myCollection;// 我收藏的翻译等

	@ViewInject(R.id.ll_information)
	LinearLayout ll_information;// 翻译者的个人信息

	@ViewInject(R.id.ll_meeting_collection)
	LinearLayout ll_meeting_collection;
	@ViewInject(R.id.ll_translate_Collection)
	LinearLayout ll_translateCollection;

	@ViewInject(R.id.ll_set)
	LinearLayout ll_set;

	@ViewInject(R.id.ll_help)
	LinearLayout ll_help;// 帮助中心

	@ViewInject(R.id.ll_my_msg)
	LinearLayout ll_my_msg;

	@ViewInject(R.id.ll_myTranslation)
	LinearLayout ll_myTranslation; // 用户的我的翻译

	/**
	 * Pairs with the register call in onCreateView; without it the bus would keep delivering
	 * events to this destroyed fragment and its views.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.fragement_mine, null);
		db = LiteOrm.newInstance(mActivity, "translate.db");
		// Registration happens each time the view is created. The subscribers below write into
		// injected views, which the inject call on the next line fills.
		EventBus.getDefault().register(this);
		ViewInjectUtils.inject(view, FragmentMe.this);
		// Hidden with INVISIBLE, so the button still takes its space in the layout.
		mBtnBack.setVisibility(View.INVISIBLE);
		mTvTitle.setText(getString(R.string.main_me));
		lauguageMap = new UserInfoUtils(mActivity).getLauguageMap();
		return view;
	}

	/**
	 * Handles a "logoff" event by starting the server logout with the last known coordinates,
	 * dropping the user's cached photo and clearing the current user. It reads currentUser.uid, so
	 * it expects a signed-in user. Unlike the logout button, it does not open the login screen.
	 */
	@Subcriber(tag = "logoff")
	private void logoff(String eventTag) {
		new LogoutAsyn(AppContext.curLat + "", AppContext.curLon + "", AppContext.currentUser.uid,
				(AppContext) mActivity.getApplicationContext(), mActivity)
				.execute("");
		if (AppContext.memoryCache != null) {
			AppContext.memoryCache.put(AppContext.currentUser.uid, null);
		}
		AppContext.currentUser = null;
		ivPhoto.setImageResource(R.drawable.user_head_loading);
		ivComPhoto.setImageResource(R.drawable.user_head_loading);
	}

	/**
	 * Routes taps on the menu rows. The rows for account, personal data, tasks, messages,
	 * translations, collections and becoming a translator send a signed-out user to LoginActivity
	 * instead. Invite, settings and help open directly.
	 */
	@OnClick({ R.id.ll_myAccount, R.id.ll_com_information, R.id.ll_information, R.id.ll_myTask, R.id.btn_login_now,
			R.id.ll_my_msg, R.id.ll_myTranslation, R.id.ll_meeting_collection, R.id.ll_myCollection, R.id.ll_translate_Collection,
			R.id.ll_tobe_translator, R.id.ll_invite_friends, R.id.ll_set, R.id.ll_help, R.id.logout })
	public void clickBtnInvoked(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.ll_myAccount:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity,
						UserAcountMenuActivity.class));
			}
			break;
		case R.id.ll_com_information:
		case R.id.ll_information:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				// REORDER_TO_FRONT brings an existing UserInformationActivity instance forward
				// rather than stacking a new one.
				startActivity(new Intent(mActivity, UserInformationActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
			break;
		case R.id.ll_myTask:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity, MyTaskActivity.class)
				);
			}
			break;
		case R.id.btn_login_now:
			// This only navigates when the label equals one of these two literals. Any other text,
			// such as while a login is in progress, leaves the tap without effect.
			if (btnLogin.getText().toString().equals("Log in")
					|| btnLogin.getText().toString().equals("马上登录"))
				startActivity(new Intent(mActivity, LoginActivity.class));
			break;
		case R.id.ll_my_msg:
			// 添加对会话列表的跳转。
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				// 判断融云的连接状态，如果没有连接，提示用户尝试重新连接。
				if (RongIM.getInstance() != null
						&& (RongIM.getInstance().getCurrentConnectionStatus()) == RongIM.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
					intent = new Intent(mActivity, HuiHuaListActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity,
							getString(R.string.wait_and_try), Toast.LENGTH_LONG)
							.show();
					TokenUtil.getToken(mActivity);
				}

			}
			break;
		case R.id.ll_myTranslation:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity, MyTryTranslateActivity.class)
				);
			}
			break;

		case R.id.ll_meeting_collection:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity,
						ActivityMeetingCollection.class));
			}

			break;
		case R.id.ll_myCollection:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity, MyCollectionActivity.class));
			}

			break;
		case R.id.ll_translate_Collection:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity,
						ActivityTranslateCollection.class));
			}
			break;
		case R.id.ll_tobe_translator:
			if (AppContext.currentUser == null) {
				startActivity(new Intent(mActivity, LoginActivity.class));
			} else {
				startActivity(new Intent(mActivity,
						ActivityToBeTranslator.class));
			}
			break;
		case R.id.ll_invite_friends:
			startActivity(new Intent(mActivity,
					InviteFriendsActivity.class));
			break;
		case R.id.ll_set:
			startActivity(new Intent(mActivity,SettingActivity.class));
			break;
			
		case R.id.ll_help:
			Intent intentHelp=new Intent(mActivity,HelpActivity.class);
			startActivity(intentHelp);
			break;
		case R.id.logout:
			// Posted under the "logout" tag, which this fragment does not subscribe to, so its own
			// "logoff" handler is not triggered by this.
			EventBus.getDefault().post("", "logout");
			// Removes every stored HuiHuaMessage row, so no conversation history stays on the
			// device after logout.
			LiteOrm.newInstance(mActivity, "HuiHuaMessage.db").delete(
					HuiHuaListActivity.HuiHuaMessage.class);
			// 退出的时候应该中断融云连接
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().disconnect();
			}
			SP_Util.setAutoLandType(-1, mActivity);
			// The server logout and the cache eviction both read currentUser.uid, so they must run
			// before currentUser is set to null below.
			if (AppContext.currentUser != null) {
				new LogoutAsyn(AppContext.curLat + "", AppContext.curLon + "", AppContext.currentUser.uid,
						(AppContext) mActivity.getApplicationContext(),
						mActivity).execute("");
				AppContext.memoryCache.put(AppContext.currentUser.uid, null);
			}
			AppContext.currentUser = null;
			ivPhoto.setImageResource(R.drawable.user_head_loading);
			ivComPhoto.setImageResource(R.drawable.user_head_loading);
			// LoginActivity is opened after the local state is cleared, so it starts with no
			// current user.
			startActivity(new Intent(mActivity, LoginActivity.class));
			isnotyanzheng.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 根据登录状态和用户类型刷新个人信息界面
	 */
	private void initUserInfo() {
		// This first pass sets the coarse layout: when signed out, both profile cards and the
		// logout button are hidden.
		if (AppContext.currentUser == null) {
			ViewFinder.setVisible(View.GONE, ll_com_information,
					ll_information);
			mBtnLogout.setVisibility(View.GONE);
		} else {
			mBtnLogout.setVisibility(View.VISIBLE);
		}
		// ll_myTranslation is shown by default and hidden again below for a common user (utype
		// "0").
		ViewFinder.setVisible(View.VISIBLE, ll_myTranslation);
		if (AppContext.currentUser != null) {
			// utype "0" gets the common-user card and the become-translator row; any other utype
			// gets the translator card.
			if (AppContext.currentUser.utype.equals("0")) {
				ViewFinder
						.setVisible(View.GONE, ll_information, ll_myTranslation);
				ViewFinder.setVisible(View.VISIBLE, ll_com_information,
						ll_tobe_translator);
			} else {
				ViewFinder.setVisible(View.GONE, ll_com_information,
									ll_tobe_translator);
						ViewFinder.setVisible(View.VISIBLE, ll_information);
			}
		}
		if (AppContext.currentUser == null) {
			llLogin.setVisibility(View.VISIBLE);
		} else {
			llLogin.setVisibility(View.GONE);
			// The unverified hint shows only for a translator (utype "1") whose state is "0".
			if ("0".equals(AppContext.currentUser.state)&& AppContext.currentUser.utype.equals("1")) {
				isnotyanzheng.setVisibility(View.VISIBLE);
			} else {
				isnotyanzheng.setVisibility(View.GONE);
			}

			label1.setVisibility(View.INVISIBLE);
			label2.setVisibility(View.INVISIBLE);
			label3.setVisibility(View.INVISIBLE);
			// Detailed fields are filled only for utype "1"; every other signed-in type, including
			// "0", falls to the common-user branch.
			if ("1".equals(AppContext.currentUser.utype)) {
				if (AppContext.currentUser.lableName != null
						&& !AppContext.currentUser.lableName.equals("")) {
					// Rewrites the shared lableName in place, dropping empty and "null" entries.
					// For example, "a,null,b" splits into three: "a" gets a comma, "null" is
					// skipped, and "b" is last and gets none, giving "a,b". Because it writes back
					// to currentUser, later refreshes see the cleaned value.
					String[] labels = AppContext.currentUser.lableName.split(",");
					AppContext.currentUser.lableName = "";
					for (int i = 0; i < labels.length; i++) {
						if (labels[i].equals("null") || labels[i].equals("")) {// 标签隐藏
							continue;
						}
						AppContext.currentUser.lableName = AppContext.currentUser.lableName
								+ labels[i];
						if (i < labels.length - 1) {
							AppContext.currentUser.lableName = AppContext.currentUser.lableName + ",";
						}
					}
					String tempLabels[] = AppContext.currentUser.lableName.split(",");
				}
				// 翻译者的头像
				ivPhoto.setTag(AppContext.currentUser.uid);
				new GetImageByIdSync(AppContext.currentUser.uid,
						(AppContext) mActivity.getApplicationContext(), ivPhoto,
						AppContext.currentUser.photo).execute("");
				// The nickname wins when it has non-blank text; otherwise the login username is
				// shown.
				if (AppContext.currentUser.nickname != null
						&& AppContext.currentUser.nickname.trim().length() > 0) {
					tvMyUsername.setText(AppContext.currentUser.nickname);
				} else {
					tvMyUsername.setText(AppContext.currentUser.username);
				}
				// Status "1" shows busy; anything else, including null, shows idle.
				if (AppContext.currentUser.status != null
						&& AppContext.currentUser.status.equals("1")) {
					tvMyUserStatus.setText(R.string.busy);
					tvMyUserStatus.setTextColor(getResources().getColor(
							R.color.stutas_busy));
				} else {
					tvMyUserStatus.setText(R.string.idle);
					tvMyUserStatus.setTextColor(getResources().getColor(
							R.color.stutas_free));
				}

				// "1" is male and "0" female; any other value hides the icon.
				if ("1".equals(AppContext.currentUser.sex)) {
					ivGender.setImageResource(R.drawable.icon_male);
					ivGender.setVisibility(View.VISIBLE);
				} else if ("0".equals(AppContext.currentUser.sex)) {
					ivGender.setVisibility(View.VISIBLE);
					ivGender.setImageResource(R.drawable.icon_female);
				} else {
					ivGender.setVisibility(View.GONE);
				}
				// The authenticated badge shows only for state "1", the same field that drives the
				// unverified hint above.
				if ("1".equals(AppContext.currentUser.state)) {
					ivAutho.setVisibility(View.VISIBLE);
				} else {
					ivAutho.setVisibility(View.GONE);
				}
				int level = 0;
				// A missing or non-numeric level falls back to 0. For example, "4" rates 4, while
				// null makes parseInt throw and rates 0.
				try {
					level = Integer.parseInt(AppContext.currentUser.translator_comment_level);
				} catch (Exception e) {
					level = 0;
				}
				ratingbar.setRating(level);
				System.out.println("level:::" + level);

				// Empty, null or the literal text "null" show the unknown text.
				if (AppContext.currentUser.translatable_lan != null
						&& !AppContext.currentUser.translatable_lan.equals("")&&!AppContext.currentUser.translatable_lan.equals("null")) {
					tvMyLauguage.setText(AppContext.currentUser.translatable_lan);
				} else {
					tvMyLauguage.setText(R.string.unknown);
				}
				String age_limit = AppContext.currentUser.age_limit;
				tvMyTranslateAge.setText(new UserInfoUtils(mActivity).getAgeLimitDesc(age_limit));
				// Exact codes are tested before the contains test. "1" is written translation
				// priced with yuan_kword, "2" is oral priced with yuan_hr, and "9" and "10" have a
				// type but no price. A code like "12" or "1,2" matches none of these but contains
				// both digits, so it gets the combined type; anything else is unknown.
				if ("1".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.serve_class2);
					// StringUtils.isEmpty treats both null and "" as empty, so either one shows an
					// unknown price.
					if (StringUtils.isEmpty(AppContext.currentUser.written_translate_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else {
						tvMyPrice.setText(AppContext.currentUser.written_translate_price
								+ getString(R.string.yuan_kword));
					}
				} else if ("2".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.serve_class3);
					if (StringUtils.isEmpty(AppContext.currentUser.oralin_interpret_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else {
						tvMyPrice.setText(AppContext.currentUser.oralin_interpret_price
								+ getString(R.string.yuan_hr));
					}
				} else if ("9".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.mine_type_class);
					tvMyPrice.setText(R.string.unknown);

				} else if ("10".equals(AppContext.currentUser.serve_class)) {
					tvMyTranslateType.setText(R.string.mine_type_class1);
					tvMyPrice.setText(R.string.unknown);

				} else if (AppContext.currentUser.serve_class != null
						&& (AppContext.currentUser.serve_class.contains("1"))
						&& (AppContext.currentUser.serve_class.contains("2"))) {
					tvMyTranslateType.setText(R.string.serve_class23);
					if (StringUtils.isEmpty(AppContext.currentUser.written_translate_price)) {
						tvMyPrice.setText(R.string.unknown);
					} else {
						// The combined price shows the oral price, then unit1, then the written
						// price and unit2.
						tvMyPrice.setText(AppContext.currentUser.oralin_interpret_price
								+ getString(R.string.unit1)
								+ AppContext.currentUser.written_translate_price
								+ getString(R.string.unit2));
					}
				} else {
					tvMyTranslateType.setText(R.string.unknown);
					tvMyPrice.setText(R.string.unknown);
				}
			} else {
				// 非翻译者的显示
				if (ivComPhoto != null) {
					ivComPhoto.setTag(AppContext.currentUser.uid);
					Log.v("test", "普通用户头像=" + AppContext.currentUser.photo);
					// The common card loads the same photo into ivComPhoto instead of ivPhoto.
					new GetImageByIdSync(AppContext.currentUser.uid,
							(AppContext) mActivity.getApplicationContext(),
							ivComPhoto, AppContext.currentUser.photo).execute("");
				}
				// The username is set first and then replaced by the nickname if the nickname has
				// non-blank text.
				tvComUsername.setText(AppContext.currentUser.username);
				if (AppContext.currentUser.nickname != null
						&& AppContext.currentUser.nickname.trim().length() > 0) {
					tvComUsername.setText(AppContext.currentUser.nickname);
				}
				if ("1".equals(AppContext.currentUser.sex)) {
					ivGender.setVisibility(View.VISIBLE);
					ivComGender.setImageResource(R.drawable.icon_male);
				} else if ("0".equals(AppContext.currentUser.sex)) {
					ivGender.setVisibility(View.VISIBLE);
					ivComGender.setImageResource(R.drawable.icon_female);
				} else {
					ivGender.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 登陆后快速刷新界面
	 * 
	 * @param eventTag
	 */

	@Subcriber(tag = "finishlogin")
	private void doAfterLogin(String eventTag) {
		// Only tag "1" refreshes. The button text reflects whether SP_Util still reports a login
		// in progress, then the profile is redrawn and TokenUtil's post-login step runs.
		if (eventTag.equals("1")) {
			btnLogin.setText(SP_Util.getIsLogining(mActivity) ? getString(R.string.logining)
					: getString(R.string.login_now));
			initUserInfo();
			TokenUtil.doAfterLogin(mActivity);
		}
	}

	@ViewInject(R.id.ll_invite_friends)
	LinearLayout ll_invite_friends;
	@ViewInject(R.id.tv_unReaderNumber)
	TextView tv_unReaderNumber;

	/**
	 * 接收消息后刷新未读消息数
	 * 
	 * @param eventTag
	 */
	@Subcriber(tag = "setUnreadCount")
	private void setUnreadCount(String eventTag) {
		// An empty tag is ignored; otherwise it is parsed as the new unread count, which TokenUtil
		// writes to tv_unReaderNumber.
		if (!eventTag.equals("")) {
			TokenUtil.setUnReadCount(Integer.parseInt(eventTag),
					tv_unReaderNumber);
		}
	}

	/**
	 * 接收消息后减少未读消息数
	 * 
	 * @param eventTag
	 */
	@Subcriber(tag = "reducemessage")
	private void reducemessage(String eventTag) {
		// Uses the same parsing as setUnreadCount, but passes the number to TokenUtil's reduce
		// call.
		if (!eventTag.equals("")) {
			TokenUtil.reduceUnReadCount(Integer.parseInt(eventTag),
					tv_unReaderNumber);
		}
	}

	/**
	 * 连接融云后刷新未读消息数
	 * 
	 * @param eventTag
	 */

	@Subcriber(tag = "connectrong")
	private void doAfterConnectrong(String eventTag) {
		// Runs when the "connectrong" event arrives; the tag value is not read.
		new GetUnReadCountAsyn().execute("");
		TokenUtil.doAfterLogin(mActivity);
	}

	@Override
	public void onResume() {
		// Refreshes on every resume, so changes made in other screens, such as logging in or out,
		// show when this tab returns. The unread count is fetched again too.
		initUserInfo();
		btnLogin.setText(SP_Util.getIsLogining(mActivity) ? getString(R.string.logining)
				: getString(R.string.login_now));
		new GetUnReadCountAsyn().execute("");
		super.onResume();
	}
}
