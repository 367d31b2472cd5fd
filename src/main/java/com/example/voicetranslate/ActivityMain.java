/*
 * Hosts the app's five bottom tabs and the session-wide work started from the main screen.
 * onCreate checks for updates and may log in again from saved settings or a third-party
 * authorization type. It also starts GetSpecialSync, wires the tab views, places the first
 * fragment and registers a connectivity receiver; onDestroy undoes these registrations. Later
 * steps arrive as EventBus events handled by the @Subcriber methods: login completion, Rong
 * connection, unread-count updates, logoff and re-login requests. Tabs are switched by hiding the
 * current fragment and showing or adding the next one, and mSelectedIndex tracks the highlighted
 * tab.
 */
package com.example.voicetranslate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.ApiClient;
import cn.com.calrito.ydt.app.AppActivityManager;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.GetSpecialSync;
import cn.com.calrito.ydt.net.sync.GetUnReadCountAsyn;
import cn.com.calrito.ydt.net.sync.LoginAsyn;
import cn.com.calrito.ydt.net.sync.UpLocationAsyn;
import cn.com.calrito.ydt.service.NetWorkChangeReceive;
import cn.com.calrito.ydt.ui.activity.Authorize;
import cn.com.calrito.ydt.ui.activity.GetTitleUtil;
import cn.com.calrito.ydt.ui.activity.HuiHuaListActivity;
import cn.com.calrito.ydt.ui.activity.LoginActivity;
import cn.com.calrito.ydt.ui.activity.TokenUtil;
import xx.calrito.ydt.slide.UserInformationActivity;
import cn.com.calrito.ydt.util.AppUtils;
import cn.com.calrito.ydt.util.FileUtils;
import cn.sharesdk.framework.ShareSDK;

import com.example.voicetranslate.beans.SP_Util;
import com.example.voicetranslate.utils.TaskForVersion;
import com.example.voicetranslate.utils.ToastUtils;
import com.example.voicetranslate.utils.ViewFinder;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class ActivityMain extends FragmentActivity implements View.OnClickListener
{

	/**
	 * Index of the highlighted tab in the parallel arrays below; it starts at 0 to match the
	 * translate fragment added in onCreate.
	 */
	private int mSelectedIndex = 0;
	/**
	 * The three id arrays plus mTvs and mLls are parallel: entry i of each belongs to tab i, in
	 * the order translate, meeting, interpeter, found, me, which are the indices 0 to 4 that
	 * onClick passes to setSelectedFragment.
	 */
	private int[] mDrables = new int[] { R.drawable.tab_translate,
			R.drawable.tab_meeting, R.drawable.tab_search,
			R.drawable.tab_found, R.drawable.tab_me };
	private int[] mLlIds = new int[] { R.id.ll_translate, R.id.ll_meeting,
			R.id.ll_interpeter, R.id.ll_found, R.id.ll_me };
	private int[] mIds = new int[] { R.id.tv_translate, R.id.tv_meeting,
			R.id.tv_interpeter, R.id.tv_found, R.id.tv_me };
	private TextView[] mTvs = new TextView[5];
	private FrameLayout[] mLls = new FrameLayout[5];
	/**
	 * mNowFragment is the fragment currently shown. Each tab fragment is created on its first
	 * selection and then reused by hiding and showing it.
	 */
	Fragment mNowFragment;
	TextView mUnReadCount = null;
	Fragment fMeeting;
	Fragment fFound;
	Fragment fTranslate;
	Fragment fInterpeter;
	Fragment fMe;
	/**
	 * Kept so onDestroy can cancel a login that is still running; reland replaces it with a new
	 * task.
	 */
	LoginAsyn loginasyn;
	private NetWorkChangeReceive mReceiver;

	@Override
	protected void onDestroy()
	{
		ShareSDK.stopSDK(getApplicationContext());
		EventBus.getDefault().unregister(this);
		if (AppContext.memoryCache != null)
		{
			AppContext.memoryCache.clear();
		}
		if (loginasyn != null)
		{
			loginasyn.cancel(true);
		}

		// unregisterReceiver throws if the receiver is not registered, so the exception is only
		// printed and super.onDestroy still runs.
		try
		{
			unregisterReceiver(mReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	private DataBase db;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		db = LiteOrm.newInstance(ActivityMain.this, "translate.db");
		EventBus.getDefault().register(this);
		ShareSDK.initSDK(getApplicationContext());
		AppActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main1);
		//检测更新
		PackageInfo pinfo = AppUtils.getAppUtils((AppContext) getApplicationContext()).getPackageInfo();
		// ApiClient.V receives the installed versionName before TaskForVersion runs its update
		// check.
		ApiClient.V = pinfo.versionName;
		TaskForVersion.getInstance().set(this, false,false).Update();
		// Reset on every creation of this screen; doAfterLogin reads it to decide whether an
		// incomplete profile clears the user or opens the profile screen.
		con = false;
		// Type 0 logs in with the saved username and password, but only when both are non-empty.
		// Type 1 falls through to share the branch for 2 and 3, which passes the type to
		// Authorize.authorize. Any other value starts no login.
		switch (SP_Util.getAutoLandType(this)) {
			case 0:
				if(SP_Util.getUsername(this).equals("")||SP_Util.getPassword(this).equals("")){

				}else{
					loginasyn = new LoginAsyn(SP_Util.getUsername(this),
							SP_Util.getPassword(this),
							(AppContext) getApplicationContext(), ActivityMain.this);
					loginasyn.execute("");
				}
				break;
			case 1:

			case 2:
			case 3:
				Authorize.authorize(this, SP_Util.getAutoLandType(this), null);
				break;
		}

		//获取违禁词
		new GetSpecialSync((AppContext) getApplicationContext())
				.execute(new String[]{""});
		
		// For each of the five tabs, this looks up the text and container views, sizes the icon to
		// getNum(24) pixels, sets it above the text, and makes the text view the click target.
		for (int i = 0; i < 5; i++)
		{
			mTvs[i] = (TextView) ViewFinder
					.findViewById(ActivityMain.this, mIds[i]);
			mLls[i] = (FrameLayout) ViewFinder
					.findViewById(ActivityMain.this, mLlIds[i]);
			Drawable myImage = getResources().getDrawable(mDrables[i]);
			myImage.setBounds(0, 0, getNum(24), getNum(24));
			mTvs[i].setCompoundDrawables(null, myImage, null, null);
			mTvs[i].setOnClickListener(this);
		}
		mLls[0].setSelected(true);
		if (findViewById(R.id.fragment_container) != null)
		{
			// When the activity is recreated, the fragment manager already restores the fragment,
			// so adding another here would stack a duplicate; the restored one is used instead.
			if (savedInstanceState != null)
			{
				mNowFragment = getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
			} else
			{
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			fTranslate = new FragmentTranslate();
			ft.add(R.id.fragment_container, fTranslate);
			ft.commit();
			mNowFragment = fTranslate;
			}
		}	
		mUnReadCount = (TextView) ViewFinder.findViewById(ActivityMain.this,R.id.tv_unReaderNumber);
		// 添加网络广播监听
		mReceiver = new NetWorkChangeReceive();
		// Listens for connectivity changes while the activity lives; it is paired with the
		// unregisterReceiver call in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * Static, so one value is shared by all instances; it starts true and onCreate sets it to
	 * false.
	 */
	public static boolean con = true;

	/**
	 * 融云连接后设置消息接收与连接状态的监听
	 * 
	 * @param s
	 */
	@Subcriber(tag = "connectrong")
	private void doAfterConnectrong(String s)
	{
		// Installs the message listener and the connection-status listener once the connectrong
		// event arrives.
		Log.v("rong", "doAfterConnectrong");
		// 设置接受消息的监听
		RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener()
		{
			@Override
			public void onReceived(RongIMClient.Message message, int left)
			{
				// Only group messages whose target is AppContext.groupid are copied into the
				// AppContext fields and announced as getgroupmessage; an empty groupid means no
				// group is watched.
				if (message.getConversationType() == RongIMClient.ConversationType.GROUP)
				{
					if (!AppContext.groupid.equals("") && message.getTargetId().equals(AppContext.groupid))
					{
						// 说明收到该群组的消息
						RongIMClient.MessageContent mc = message.getContent();
						AppContext.grouptext = new String(mc.encode());
						AppContext.grouptime = message.getReceivedTime();
						AppContext.sendGroupuid = message.getSenderUserId();
						EventBus.getDefault().post("", "getgroupmessage");

						Log.v("rong", "收到群组消息：" + mc.getPushContent());
					}
				}
				// Every received message, group or not, posts getNewMessage, broadcasts
				// send_noread_message with Rong's total unread count, sets AppContext.title from
				// the sender and requests a fresh unread count.
				EventBus.getDefault().post("", "getNewMessage");
				Intent in = new Intent();
				in.setAction("send_noread_message");
				in.putExtra("rongCloud", RongIM.getInstance().getTotalUnreadCount());
				getApplicationContext().sendBroadcast(in);
				AppContext.title = GetTitleUtil.getTitle(message.getSenderUserId()).trim();
				new GetUnReadCountAsyn().execute("");
			}
		});
		// 设置监听连接状态的监听器
		RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener()
		{

			@Override
			public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status)
			{
				Log.v("rong", "链接状态" + status.getMessage() + status.getValue());
				// When another client signs in, this activity is relaunched with CLEAR_TOP and
				// SINGLE_TOP. That removes activities above it and hands the intent to the
				// existing instance through onNewIntent, which opens RelandActivity. The Rong
				// connection is then dropped.
				if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)
				{
					Intent it = new Intent(ActivityMain.this, ActivityMain.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
					// 断开连接
					if (RongIM.getInstance() != null)
					{
						RongIM.getInstance().disconnect();
					}
				}
			}
		});

	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Every new intent opens RelandActivity, not only the one sent after the kick-off.
		startActivity(new Intent(this, RelandActivity.class));
	}
	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("ActivityMain");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onPageStart("ActivityMain");
		// Requests the unread count again each time the screen resumes.
		new GetUnReadCountAsyn().execute("");
		super.onResume();
	}

	@Subcriber(tag = "setUnreadCount")
	private void setUnreadCount(String s)
	{
		// An empty string leaves the badge unchanged; any other value is parsed as an int before
		// the badge is updated.
		if (!s.equals(""))
		{
			TokenUtil.setUnReadCount(Integer.parseInt(s), mUnReadCount);
		}

	}

	@Subcriber(tag = "reducemessage")
	private void reducemessage(String s)
	{
		if (!s.equals(""))
		{
			TokenUtil.reduceUnReadCount(Integer.parseInt(s), mUnReadCount);
		}
	}

	@Subcriber(tag = "logoff")
	private void logoff(String s)
	{
		Log.v("rong", "logoff");
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Subcriber(tag = "reland")
	private void reland(String s)
	{
		Log.v("rong", "reland");

		// If either saved credential is empty, the user is sent to LoginActivity; otherwise a new
		// LoginAsyn replaces loginasyn.
		if (SP_Util.getUsername(ActivityMain.this).equals("")
				|| SP_Util.getPassword(ActivityMain.this).equals(""))
		{
			startActivity(new Intent(this, LoginActivity.class));
		} else
		{
			ToastUtils.showToast(ActivityMain.this, "reloging");
			loginasyn = new LoginAsyn(SP_Util.getUsername(ActivityMain.this),
					SP_Util.getPassword(ActivityMain.this),
					(AppContext) getApplicationContext(), ActivityMain.this);
			loginasyn.execute("");
		}
	}

	@Subcriber(tag = "finishlogin")
	private void doAfterLogin(String s)
	{
		// Only the result "1" is acted on; any other value does nothing here.
		if (s.equals("1"))
		{
			// Location is uploaded only when both coordinates are non-zero and a user with a
			// non-empty uid exists, so a 0.0 latitude or longitude is treated as unknown.
			if (AppContext.curLat != 0.0 && AppContext.curLon != 0.0
					&& AppContext.currentUser != null
					&& !AppContext.currentUser.uid.equals(""))
			{
				new UpLocationAsyn(AppContext.curLat + "",
						AppContext.curLon + "",
						AppContext.currentUser.uid,
						(AppContext) getApplicationContext(), ActivityMain.this)
						.execute("");
			}
			TokenUtil.doAfterLogin(this);
			// 说明已经登陆过了，需要强制用户补全一下信息
			if (AppContext.currentUser != null) {
				// A null or empty sex, city or mobile counts as incomplete. If con is false,
				// currentUser is dropped. Otherwise UserInformationActivity opens with
				// REORDER_TO_FRONT, which brings an existing instance forward instead of stacking
				// a new one.
				if (AppContext.currentUser.sex == null
						|| AppContext.currentUser.sex.equals("")
                        ||AppContext.currentUser.city==null||AppContext.currentUser.city.equals("")
                        || AppContext.currentUser.mobile == null
						|| AppContext.currentUser.mobile
								.equals("")) {
					if(!con){
						AppContext.currentUser = null;
					}else{
						Intent in = new Intent(ActivityMain.this,
								UserInformationActivity.class);
						in
								.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(in);
					}
				}
			}
		}
	}

	// 对Fragment的切换
	public void setUnSelectedFragment(int position)
	{
		// Restores the tab's icon at its normal size and clears its selected state.
		Drawable myImage = getResources().getDrawable(mDrables[position]);
		myImage.setBounds(0, 0, getNum(24), getNum(24));
		mTvs[position].setCompoundDrawables(null, myImage, null, null);
		mTvs[position].setSelected(false);
	}

	public void setSelectedFragment(int position)
	{
		// The old tab is cleared before mSelectedIndex moves, so only the new tab's text stays
		// selected.
		setUnSelectedFragment(mSelectedIndex);
		mSelectedIndex = position;
		mTvs[position].setSelected(true);
	}
	public void switchContent(Fragment from, Fragment to)
	{
		// Nothing happens when the target is already shown. Otherwise from is hidden, not removed,
		// and to is either shown, if it was added before, or added to the container.
		if (mNowFragment != to)
		{
			mNowFragment = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (to.isAdded())
			{
				transaction.hide(from).show(to).commit();
			} else
			{
				transaction.hide(from).add(R.id.fragment_container, to)
						.commit();
			}
		}
	}
	@Subcriber(tag = "gotomeeting")
	private void gotomeeting(String s)
	{
		// Does the same as tapping the meeting tab, but is triggered by the gotomeeting event.
		if (fMeeting == null)
		{
			fMeeting = new FragmentMeeting();
		}
		switchContent(mNowFragment, fMeeting);
		setSelectedFragment(1);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_translate:
			if (fTranslate == null)
			{
				fTranslate = new FragmentTranslate();
			}
			switchContent(mNowFragment, fTranslate);
			setSelectedFragment(0);
			// Only the translate tab posts goHost after switching.
			EventBus.getDefault().post("", "goHost");
			break;
		case R.id.tv_meeting:
			if (fMeeting == null)
			{
				fMeeting = new FragmentMeeting();
			}
			switchContent(mNowFragment, fMeeting);
			setSelectedFragment(1);

			break;
		case R.id.tv_interpeter:
			if (fInterpeter == null)
			{
				fInterpeter = new FragmentInterperter();
			}
			switchContent(mNowFragment, fInterpeter);
			setSelectedFragment(2);

			break;
		case R.id.tv_found:
			if (fFound == null)
			{
				fFound = new FragmentFound();
			}
			switchContent(mNowFragment, fFound);
			setSelectedFragment(3);

			break;
		case R.id.tv_me:
			if (fMe == null)
			{
				fMe = new FragmentMe();
			}
			switchContent(mNowFragment, fMe);
			setSelectedFragment(4);

			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The exit dialog is shown and the event is consumed, so the activity stays open until
		// the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showAppExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	private void showAppExitDialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.is_exit));
		builder.setTitle(getString(R.string.hint));
		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// On confirm, this deletes the stored HuiHuaMessage rows, disconnects
						// Rong, calls FileUtils.deleteImage for avatar, finishes every tracked
						// activity and ends the process with System.exit(0).
						LiteOrm.newInstance(ActivityMain.this,"HuiHuaMessage.db").delete(HuiHuaListActivity.HuiHuaMessage.class);
						if (RongIM.getInstance() != null)
						{
							RongIM.getInstance().disconnect();
						}
						// 删除头像的缓存文件
						FileUtils.deleteImage(ActivityMain.this, "avatar");
						AppActivityManager.getAppManager().finishAllActivity();
						System.exit(0);
					}
				});
		builder.setNegativeButton(getString(R.string.cancil),
				new android.content.DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	public int getNum(int num)
	{
		// Converts a dp value to pixels by multiplying by the display density and truncating: 24
		// at density 1.5 gives 36, and at density 2.75 gives 66.
		WindowManager manager = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		int newnum = (int) (num * dm.density);
		return newnum;
	}
}
