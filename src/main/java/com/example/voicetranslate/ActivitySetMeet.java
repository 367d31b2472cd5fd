/*
 * Edits an existing meeting's name and optional password and sends the change to the server.
 * onCreate reads meetid, meetcode and meetin from the starting intent, shows the free-talk state
 * as an image and a flag, and prepares a progress dialog. setMeet validates the input and calls
 * toset, which runs a SetMeetAsyn task. The reply comes back to the EventBus subscriber tagged
 * "finishsetmeet", which closes the dialog and, on status "0", returns the new name to the caller.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.SetMeetAsyn;

import com.example.voicetranslate.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * @todo:设置会议名
 */
public class ActivitySetMeet extends Activity {
	Button back, set;
	EditText meetidedit, meetpasswordedit, meetname;
	TextView headtv;

	// 创建会议类
	SetMeetAsyn setmeetAsyn;
	ImageView isfreetalk;
	/**
	 * True while a request is running; the dialog's dismiss listener reads it to decide whether to
	 * cancel.
	 */
	boolean isset = false;
	String meetid = "";
	String meetcode = "";
	/**
	 * Free-talk flag sent with the update: 1 when meetin is "meetinall", otherwise 0.
	 */
	int flag = 1;

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private ProgressDialog pdLogingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_meetset);

		// 获取传递的会议id和会议号码id

		Bundle bundle = getIntent().getExtras();
		// All three extras are expected; meetin is compared directly below.
		meetid = bundle.getString("meetid");
		meetcode = bundle.getString("meetcode");
		String meetin = bundle.getString("meetin");

		// 获取控件绑定监听
		back = (Button) this.findViewById(R.id.back);
		set = (Button) this.findViewById(R.id.setbutton);

		headtv = (TextView) this.findViewById(R.id.title);
		meetname = (EditText) this.findViewById(R.id.meetnameedit);
		meetpasswordedit = (EditText) this.findViewById(R.id.meetpasswordedit);
		meetidedit = (EditText) this.findViewById(R.id.meetidedit);
		isfreetalk = (ImageView) findViewById(R.id.isfreetalk);
		if (meetin.equals("meetinall")) {
			isfreetalk.setImageResource(R.drawable.freetalkon);
			flag = 1;
		} else {
			isfreetalk.setImageResource(R.drawable.freetalkoff);
			flag = 0;
		}

		headtv.setText(this.getResources().getString(R.string.set_meeting_title));
		meetidedit.setText(meetcode);
		back.setOnClickListener(new ViewOnClickListener());
		set.setOnClickListener(new ViewOnClickListener());

		pdLogingDialog = new ProgressDialog(this, R.style.loadingDialog);
		pdLogingDialog.setMessage(getString(R.string.string_setmeet));
		pdLogingDialog.setCanceledOnTouchOutside(false);

	}

	private class ViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:

				finish();
				break;
			case R.id.setbutton:

				setMeet();

				break;

			default:
				break;
			}

		}
	}

	/**
	 * The name must be 1 to 20 characters after trimming. An empty password is allowed; any other
	 * password must be 8 to 12 characters, so "abc" only shows a toast and sends nothing.
	 */
	private void setMeet() {
		String password = meetpasswordedit.getText().toString().trim();

		// 修改会议 修改会议名称 修改会议密码 修改会议名称和密码
		if (meetname.getText().toString().trim().length() < 1) {

			ToastUtils.showToast(getApplicationContext(), this.getString(R.string.input_meeting_name));
			return;
		} else if (meetname.getText().toString().trim().length() > 20) {
			ToastUtils.showToast(getApplicationContext(), this.getString(R.string.meetnamelong));
			return;
		}

		else if (password.length() < 1) {

			toset();

		} else if (password.length() < 8 || password.length() > 12) {

			ToastUtils.showToast(getApplicationContext(), this.getString(R.string.meeting_password_length));
			return;
		} else {

			// 修改会议名和密码
			toset();
		}

	}

	private void toset() {
		isset = true;

		// Sends the flag, both ids, the password, the current user, the name and the current
		// longitude and latitude as strings, plus two empty fields.
		setmeetAsyn = new SetMeetAsyn(flag, meetid, meetcode, meetpasswordedit.getText().toString(),
				AppContext.currentUser.uid, AppContext.currentUser.username, meetname.getText().toString(),
				AppContext.curLon + "", AppContext.curLat + "", "", "", (AppContext) getApplicationContext());
		// If the user dismisses the dialog while isset is still true, the running task is
		// cancelled; doAfterCreate clears isset before dismissing, so a normal finish cancels
		// nothing.
		pdLogingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// 设置会议的过程中，退出加载对话框，取消接口调用
				if (isset && null != setmeetAsyn) {
					setmeetAsyn.cancel(true);
				}
			}
		});
		// 启动一个异步去拉接口
		setmeetAsyn.execute("");
		if (null != pdLogingDialog && !pdLogingDialog.isShowing()) {
			pdLogingDialog.show();
		}
	}

	@Subcriber(tag = "finishsetmeet")
	private void doAfterCreate(String str) {
		isset = false;
		if (null != pdLogingDialog && pdLogingDialog.isShowing()) {
			pdLogingDialog.dismiss();
		}
		// status stays empty when the reply lacks data or is not valid JSON, which leads to the
		// failure toast.
		String status = "";
		try {
			JSONObject data = new JSONObject(str);
			if (data.has("data")) {
				JSONObject data1 = data.getJSONObject("data");
				status = data1.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (status.equals("0")) {
			// 修改成功那么将相应的修改的资料传递给之前的页面
			Intent intent = new Intent();
			// The caller receives the edited name under "headname" with RESULT_OK.
			intent.putExtra("headname", meetname.getText().toString());

			setResult(Activity.RESULT_OK, intent);

			finish();
			ToastUtils.showToast(getApplicationContext(), this.getString(R.string.update_success));

		} else {

			ToastUtils.showToast(getApplicationContext(), this.getString(R.string.update_faild));
		}
	}

}
