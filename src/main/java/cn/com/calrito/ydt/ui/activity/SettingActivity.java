/*
 * Settings screen that leads to the feedback, language, about and version check features. initView
 * attaches this activity as the click listener for each row, and onClick sends each row to its
 * action. Choosing a language stores 0 for Chinese or 1 for English through SharedPreferenceUtil.
 * It then finishes the main activity and restarts the app through AppStartActivity so the UI
 * reloads in that language. initDatas compares the installed version code with
 * UpdateManager.ServerVersion to decide between the version name and a "NEW" badge.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppConfig;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.AppUtils;
import cn.com.calrito.ydt.util.DataCleanManager;
import cn.com.calrito.ydt.util.UpdateManager;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.TaskForVersion;

import xx.calrito.ydt.activity.MainActivity;
import xx.calrito.ydt.common.ChoiceItemDialog;

public class SettingActivity extends BaseActivity {
	TextView tv_current_version;
	LinearLayout ll_check;
	SharedPreferences appLau;
	private String versionName;
	private String versionCode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}
	private void initView() {
		findViewById(R.id.setting_back_imv).setOnClickListener(this);
		findViewById(R.id.setting_title_tv).setOnClickListener(this);
		findViewById(R.id.setting_coplain_layout).setOnClickListener(this);
		findViewById(R.id.setting_language_layout).setOnClickListener(this);
		findViewById(R.id.setting_about_layout).setOnClickListener(this);
		findViewById(R.id.setting_version_layout).setOnClickListener(this);
	}
	
	@Override
	public void initDatas() {
		
		// versionCode is turned into a string so it can be compared with the string ServerVersion.
		// For example, 12 becomes "12", and a server value of "13" shows the badge.
		PackageInfo pinfo=AppUtils.getAppUtils((AppContext)getApplicationContext()).getPackageInfo();
		versionName=pinfo.versionName;
		versionCode=pinfo.versionCode+"";	
		tv_current_version.setText(versionName);
		// When ServerVersion is null, the label keeps showing the installed version name.
		if(UpdateManager.ServerVersion!=null)
		{
			if(UpdateManager.ServerVersion.equals(versionCode))
			{
				ll_check.setClickable(false);
			}else 
			{
				tv_current_version.setBackgroundResource(R.drawable.bg_version);
				tv_current_version.setText("NEW");
				tv_current_version.setTextColor(Color.WHITE);
				
			}
		}
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_back_imv:
		case R.id.setting_title_tv:
			finish();
			break;
		case R.id.setting_coplain_layout:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		case R.id.setting_language_layout:
			selectLanguage();
			break;
		case R.id.setting_about_layout:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.setting_version_layout:
			// The version row starts an update check through TaskForVersion.
			TaskForVersion.getInstance().set(this, true, false).Update();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Item 0 is Chinese and item 1 is English, matching the values stored by
	 * SharedPreferenceUtil.setLanguage.
	 */
	private void selectLanguage() {
		String []items={getString(R.string.chinese),getString(R.string.english1)};
		
		final ChoiceItemDialog dialog = new ChoiceItemDialog(this,getString(R.string.setlanguage),items);
		
		dialog.setOnChoiceItemClickListener(new ChoiceItemDialog.OnChoiceItemClickListener() {
			public void onItemClick(int position, String content) {
				// The channel flag and the statistics call run on every pick, even when the chosen
				// language is already active.
				MainActivity.gChannelChanged = true;
				sendTongji(SettingActivity.this, 11);

				if (position==0) {
					
					// Picking the current language returns before any dismiss call, so the dialog
					// stays open.
					if (SharedPreferenceUtil.getLanguage(SettingActivity.this)==0) {
						return;
					}
					SharedPreferenceUtil.setLanguage(0, SettingActivity.this);
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, AppStartActivity.class);
					// setFlags replaces the earlier value, so the intent ends up carrying only
					// FLAG_ACTIVITY_CLEAR_TOP.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The main activity is finished before the restart, so no screen built with
					// the old language stays in the back stack under AppStartActivity.
					if (AppContext.mainActivity!=null) {
						AppContext.mainActivity.finish();
					}
					startActivity(intent);
					dialog.dismiss();
					finish();
				} else if(position==1){
					
					if (SharedPreferenceUtil.getLanguage(SettingActivity.this)==1) {
						return;
					}
					SharedPreferenceUtil.setLanguage(1, SettingActivity.this);
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, AppStartActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (AppContext.mainActivity!=null) {
						AppContext.mainActivity.finish();
					}
					startActivity(intent);
					dialog.dismiss();
					finish();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for confirmation before calling DataCleanManager.cleanApplicationData on
	 * AppConfig.dataPath. The negative button has no listener, so it only closes the dialog.
	 */
	private void clean()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cleanCacheTitle);
		builder.setMessage(R.string.cleanCacheMsg);
		builder.setPositiveButton(R.string.chat_del_pos,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						boolean ret = DataCleanManager
								.cleanApplicationData(getApplicationContext(),
										AppConfig.dataPath);
						if (ret)
						{

						}
					}
				});
		builder.setNegativeButton(R.string.chat_del_neg, null);
		builder.show();
	}

}
