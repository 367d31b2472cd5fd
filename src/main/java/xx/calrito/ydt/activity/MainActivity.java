package xx.calrito.ydt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.LoginAsyn;
import cn.com.calrito.ydt.ui.activity.Authorize;
import cn.com.calrito.ydt.ui.activity.TokenUtil;

import com.example.voicetranslate.beans.SharedPreferenceUtil;

import beltevex.message.FragmentMessage;

import xx.calrito.ydt.meeting.MeetingFragment;
import xx.calrito.ydt.slide.SlideMenuFragment;
import xx.calrito.ydt.translate.TranslateFragment;
import xx.calrito.ydt.translator.TranslatorFragment;

/**
 * 主界面: 底部四个标签(翻译, 会议, 译员, 发现), 左侧抽屉菜单
 */
public class MainActivity extends FragmentActivity {

	public static final String TAG = "MainActivity";
	private static final boolean DEBUG = true;

	/** 登录后需要重新连接即时通讯 */
	public static boolean connect = false;
	/** 登录状态或语言改变后, 发现页的频道需要刷新 */
	public static boolean gChannelChanged = false;
	/** 翻译收藏改变后, 翻译页的历史需要刷新 */
	public static boolean needRefreshHistory = false;

	/** 标签顺序与 flagnum 一致: "1" 会议, "3" 发现 */
	private static final String[] TAB_TAGS = { "translate", "meeting", "translator", "found" };
	private static final int[] TAB_TITLES = { R.string.tab_translate, R.string.tab_meeting,
			R.string.tab_translator, R.string.tab_found };
	private static final int[] TAB_ICONS = { R.drawable.new_tab_translate, R.drawable.new_tab_meeting,
			R.drawable.new_tab_translator, R.drawable.new_tab_found };
	private static final Class<?>[] TAB_FRAGMENTS = { TranslateFragment.class, MeetingFragment.class,
			TranslatorFragment.class, FragmentMessage.class };

	private DrawerLayout mDrawerLayout;
	private FragmentTabHost mTabHost;

	public static void LOGD(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_main);
		AppContext.mainActivity = this;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		getSupportFragmentManager().beginTransaction().replace(R.id.slide_menu, new SlideMenuFragment()).commit();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TAB_TAGS.length; i++) {
			View item = inflater.inflate(R.layout.new_tabhost_item, null);
			((ImageView) item.findViewById(R.id.icon)).setImageResource(TAB_ICONS[i]);
			((TextView) item.findViewById(R.id.tab_text)).setText(TAB_TITLES[i]);
			TabHost.TabSpec spec = mTabHost.newTabSpec(TAB_TAGS[i]).setIndicator(item);
			mTabHost.addTab(spec, TAB_FRAGMENTS[i], null);
		}
		String flagnum = getIntent().getStringExtra("flagnum");
		if ("1".equals(flagnum)) {
			mTabHost.setCurrentTab(1);
		} else if ("3".equals(flagnum)) {
			mTabHost.setCurrentTab(3);
		}
		// 未登录时按上次的登录方式自动登录: 0 保存的账号密码, 1-3 第三方平台, -1 已退出不登录
		if (AppContext.currentUser == null) {
			switch (SharedPreferenceUtil.getAutoLandType(this)) {
			case 0:
				if (!SharedPreferenceUtil.getUsername(this).equals("") && !SharedPreferenceUtil.getPassword(this).equals("")) {
					new LoginAsyn(SharedPreferenceUtil.getUsername(this), SharedPreferenceUtil.getPassword(this),
							(AppContext) getApplicationContext(), this).execute("");
				}
				break;
			case 1:
			case 2:
			case 3:
				Authorize.authorize(this, SharedPreferenceUtil.getAutoLandType(this), null);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录后连接即时通讯和网络电话
		if (connect && AppContext.currentUser != null) {
			connect = false;
			TokenUtil.doAfterLogin(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (AppContext.mainActivity == this) {
			AppContext.mainActivity = null;
		}
		super.onDestroy();
	}

	public void openDrawerLayout() {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void closeDrawerLayout() {
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}
}
