/*
 * Abstract base for the app's activities. onCreate registers the activity with AppActivityManager
 * and configures the UmsAgent analytics client. onResume and onPause report to both Umeng
 * MobclickAgent and UmsAgent. It also supplies empty view, data, click and speech hooks for
 * subclasses, a single replaceable progress dialog, and static helpers that map a numeric
 * statistic type to an event key and send it to both analytics services.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.calrito.ydt.app.AppActivityManager;
import cn.com.calrito.ydt.net.URLs;

import com.iflytek.cloud.RecognizerResult;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.util.HashMap;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered with the manager before super.onCreate runs.
		AppActivityManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);


		setUmsAgent(this);
		
		// Turns off Umeng's capture of uncaught exceptions. setUmsAgent separately calls
		// UmsAgent.onError.
		MobclickAgent.setCatchUncaughtExceptions(false);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UmsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	public void initViews() {
	}

	public void initDatas() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Speech hooks do nothing here; subclasses override those they need.
	 */
	public void onEndOfSpeech() {

	}

	public void onResultOfSpeech(RecognizerResult arg0) {

	}

	public void onVolumeChangedOfSpeech(int arg0) {

	}

	public void onErrorOfSpeech() {
	}

	// 显示加载对话框
	public void showProgressDialg(String content) {
		// Any earlier dialog is dismissed before a new one replaces it, so mDialog always holds
		// the latest one.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(content);
		mDialog.show();
	}

	// 取消对话框
	public void dissmisProgressDialg() {
		// The reference is kept after dismissal, so calling this twice, or before
		// showProgressDialg, is harmless.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 统计
	 * 
	 * @param type
	 *            统计类型 1代表翻译2代表会议3代表医院 4代表发现 ....
	 * @return key
	 */
	public static String getTongjiKeyValue(int type) {
		// Each type from 1 to 32 maps to a fixed key, for example 3 gives "3_Yiyuan". Any other
		// type returns "", and that empty key is still sent by the senders below.
		String typeString = "";
		if (type == 1) {
			typeString = "1_Fanyi";
		} else if (type == 2) {
			typeString = "2_Huiyi";
		} else if (type == 3) {
			typeString = "3_Yiyuan";
		} else if (type == 4) {
			typeString = "4_Faxian";
		} else if (type == 5) {
			typeString = "5_RightTopMenu";
		} else if (type == 6) {
			typeString = "6_Chenweiyiyuan";
		} else if (type == 7) {
			typeString = "7_Chuangjianhuiyi";
		} else if (type == 8) {
			typeString = "8_Jiaruhuiyi";
		} else if (type == 9) {
			typeString = "9_Yiyuan_Tonghua";
		} else if (type == 10) {
			typeString = "10_Yiyuan_Sixin";
		} else if (type == 11) {
			typeString = "11_Fanyi_Yuyanqiehuan";
		} else if (type == 12) {
			typeString = "12_Fanyi_Queding";
		} else if (type == 13) {
			typeString = "13_Red_Tran_Btn";
		} else if (type == 14) {
			typeString = "14_discover_Phrases";
		} else if (type == 15) {
			typeString = "15_putongyuhudenglu";
		} else if (type == 16) {
			typeString = "16_yiyuanyonghudenglu";
		} else if (type == 17) {
			typeString = "17_yingyongtujian";
		} else if (type == 18) {
			typeString = "18_dianjichoujiang";
		} else if (type == 19) {
			typeString = "19_tts_fanyi";
		} else if (type == 20) {
			typeString = "20_tts_fanyi_shouchang";
		} else if (type == 21) {
			typeString = "21_tts_duanyu";
		} else if (type == 22) {
			typeString = "22_tts_duanyu_shouchang";
		} else if (type == 23) {
			typeString = "23_tts_duihua";
		} else if (type == 24) {
			typeString = "24_fanyi_home_yy_btn";
		} else if (type == 25) {
			typeString = "25_fanyi_duihua_zw_btn";
		} else if (type == 26) {
			typeString = "26_fanyi_duihua_yw_btn";
		} else if (type == 27) {
			typeString = "27_fanyi_huiyi_yy_btn";
		} else if (type == 28) {
			typeString = "28_YingYong_Fen";
		} else if (type == 29) {
			typeString = "29_GuangGao_Fen";
		} else if (type == 30) {
			typeString = "30_Yihu";
		}else if (type == 31) {
			typeString = "31_paizhaofanyi";
		}else if (type == 32) {
			typeString = "32_tuya";
		}

		return typeString;

	}

	/**
	 * 发送统计信息
	 * 
	 * @param context
	 * @param type
	 *            统计类型 1代表翻译2代表会议3代表医院 4代表发现 ....
	 */
	public static void sendTongjiU(Context context, int type, HashMap<String, String> map) {
		// The attribute map goes only to Umeng; UmsAgent receives the key alone.
		String key = getTongjiKeyValue(type);
		MobclickAgent.onEvent(context, key, map);
		UmsAgent.onEvent(context, key);
	}

	/**
	 * 发送统计信息
	 * 
	 * @param context
	 * @param type
	 *            统计类型 1代表翻译2代表会议3代表医院 4代表发现 ....
	 */
	public static void sendTongji(Context context, int type) {
		String key = getTongjiKeyValue(type);
		MobclickAgent.onEvent(context, key);
		UmsAgent.onEvent(context, key);
	}

	/**
	 * 设置统计信息
	 * 
	 * @param context
	 */
	public static void setUmsAgent(Context context) {
		// Runs from every activity's onCreate, so the base URL and the settings below are applied
		// again on each new screen.
		UmsAgent.setBaseURL(URLs.IP + "razor/web/index.php");
		UmsAgent.update(context);
		UmsAgent.onError(context); // 异常统计
		UmsAgent.setDefaultReportPolicy(context, 1); // 1：REALTIME 实时发送;0：BATCH 批量发送
		UmsAgent.postClientData(context);
	}

}
