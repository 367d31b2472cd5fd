/*
 * Minimal recognition screen with one record button, a result field and a status line. onCreate
 * binds the views, sets the button's click handler, checks the network, and then creates the
 * recognizer dialog with SimpleEngineListener for results and SimpleViewListener for status. The
 * button's clickable state and background image show whether recording can start. The network
 * check sets them on create and again on every restart, and the listeners toggle them around each
 * recognition.
 */
package test.testapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;

import com.cyvomex.recognizer.OnEngineListenerPlus;
import com.cyvomex.recognizer.interf.NewRecognizerViewListenerInterface;
import com.cyvomex.recognizer.net.NetCheck;
import com.cyvomex.recognizerDialog.UnisayRecognizerDialog;

/**
 * 这只是一个最最简单的演示如何使用语音识别的类.</br>
 * 几乎不需要任何配置
 */
public class SimpleActivity extends Activity
{
	TextView					statusText;
	EditText					resultEdit;
	private Button				recordButton;

	/** 语音识别界面控制器 */
	UnisayRecognizerDialog		dialog						= null;

	private OnEngineListenerPlus		engineListener		= new SimpleEngineListener(this);

	private NewRecognizerViewListenerInterface	viewListener		= new SimpleViewListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_app_lauguage);

		resultEdit = (EditText) findViewById(R.dimen.dimen_find_padding);// 显示结果区域
		recordButton = (Button) findViewById(R.dimen.dimen_friend_default2);// 控制识别启动进程的按钮
		recordButton.setOnClickListener(new RestartClickListener(this));
		statusText = (TextView) findViewById(R.dimen.digNumSize);// 状态标识显示

		// recordButton has to be found before this call, because both outcomes of the check change
		// it.
		checkNetwork();// 检查网络

		dialog = new UnisayRecognizerDialog(this, "", engineListener, viewListener);// 初始化引擎及基本参数
		dialog.setToCH2ENEngine();// 中英文混合,此处不开启连续
	}

	private void checkNetwork() {

		if (!NetCheck.isNetActive()) {
			Toast.makeText(getApplicationContext(), "没有检测到可用的网络连接，请开启wifi或者3G后重试",
					Toast.LENGTH_LONG).show();
			disableRecord();
		} else {
			enableRecord();
		}
	}

	final void enableRecord() {

		recordButton.setClickable(true);
		recordButton.setBackgroundResource(R.raw.ring);

	}

	final void disableRecord() {

		recordButton.setClickable(false);
		recordButton.setBackgroundResource(R.raw.phiz);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		checkNetwork();
	}
}
