/*
 * Lets the user edit an existing meeting's name, password and free-speech flag, then sends the
 * change to the server. The Meeting arrives as the serializable "meet" intent extra, and initView
 * fills the views from it. The set button runs check, which validates the input and calls submit
 * to start a SetMeetAsyn. The server's reply comes back through EventBus under the tag
 * "finishsetmeet" to doAfterCreate. On status "0" the updated Meeting is returned to the caller as
 * the "meet" extra with RESULT_OK. Registration with EventBus in initView and unregistration in
 * onDestroy must stay paired.
 */
package xx.calrito.ydt.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.SetMeetAsyn;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.beans.Meeting;
import com.example.voicetranslate.utils.Afinal;
import com.example.voicetranslate.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 会议设置
 * 
 */
public class MeetingSettingActivity extends BaseActivity {

	private TextView meetingCodeTv;
	private EditText meetingNameEd;
	private EditText meetingPasswordEd;
	private ImageView meetingFreeSpeechImv;

	/**
	 * Meeting being edited. It is changed in place (flag on each toggle, name and password on
	 * submit), so this same object is what goes to the server and back to the caller.
	 */
	private Meeting currentMeeting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_create_meeting);
		initView();
	}

	private void initView() {
		// Registration must be in place before any SetMeetAsyn posts, or its "finishsetmeet"
		// result reaches no subscriber.
		EventBus.getDefault().register(this);
		// Expects a non-null Meeting under "meet", because every later method dereferences
		// currentMeeting.
		currentMeeting = (Meeting) getIntent().getSerializableExtra("meet");
		meetingCodeTv = (TextView) findViewById(R.id.create_meeting_code_tv);
		meetingNameEd = (EditText) findViewById(R.id.create_meeting_name_ed);
		meetingPasswordEd = (EditText) findViewById(R.id.create_meeting_password_ed);
		meetingFreeSpeechImv = (ImageView) findViewById(R.id.create_meeting_free_speech);
		// The activity is the click listener for every control here, and onClick dispatches on the
		// view id.
		meetingFreeSpeechImv.setOnClickListener(this);
		((TextView) findViewById(R.id.create_meeting_title_tv)).setText(R.string.set_meeting_title);
		findViewById(R.id.create_meeting_back_imv).setOnClickListener(this);
		findViewById(R.id.meeting_create_cancel).setOnClickListener(this);
		TextView commitTv = ((TextView) findViewById(R.id.meeting_create_create));
		commitTv.setText(R.string.set);
		commitTv.setOnClickListener(this);
		findViewById(R.id.create_meeting_back_imv).setOnClickListener(this);

		meetingCodeTv.setText(currentMeeting.meetcode);
		meetingNameEd.setText(currentMeeting.meetname);
		meetingPasswordEd.setText(currentMeeting.password);
		// Only flag 1 shows the switch as on; any other value shows it off.
		meetingFreeSpeechImv.setImageResource((currentMeeting.flag == 1) ? R.drawable.c_switch_on : R.drawable.c_switch_off);
	}

	SetMeetAsyn setmeetAsyn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_meeting_back_imv:
		case R.id.meeting_create_cancel:
			finish();
			break;
		case R.id.create_meeting_free_speech:
			// The toggle treats only 1 as on, so any other value becomes 1. The change stays local
			// until submit sends it.
			if (currentMeeting.flag == 1) {
				meetingFreeSpeechImv.setImageResource(R.drawable.c_switch_off);
				currentMeeting.flag = 0;
			} else {
				meetingFreeSpeechImv.setImageResource(R.drawable.c_switch_on);
				currentMeeting.flag = 1;
			}

			break;
		case R.id.meeting_create_create:
			check();
			break;
		}

	}

	private void check() {
		String meetname = meetingNameEd.getText().toString().trim();
		String password = meetingPasswordEd.getText().toString().trim();
		// Checks run in order: the trimmed name must be 1 to 20 chars, then the password must be
		// empty or 8 to 12 chars. For example, "  Team  " trims to 4 chars and passes; a password
		// of "abc" (3 chars) shows the length toast; an empty password submits at once with "".
		if (meetname.length() < 1) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.input_meeting_name));
			return;
		} else if (meetname.length() > 20) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.meetnamelong));
			return;
		} else if (password.length() < 1) {
			submit(meetname, "");
			return;
		} else if (password.length() < 8 || password.length() > 12) {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.meeting_password_length));
			return;
		}
		// Reached only with a password of 8 to 12 chars. When Afinal.isTipNoNetWork returns true,
		// nothing is sent.
		if (Afinal.isTipNoNetWork(this)) {
			return;
		} else {
			submit(meetname, password);
		}
	}

	/**
	 * Set to true in submit and back to false in doAfterCreate while a request is in flight.
	 */
	boolean isset = false;

	private void submit(String meetName, String meetPassword) {
		isset = true;
		Log.e("info", "会议名称======A====" + meetName);
		// Name and password are written into currentMeeting before the request, so the object
		// returned on success carries the new values. On failure they remain changed in memory.
		currentMeeting.meetname = meetName;
		currentMeeting.password = meetPassword;
		// Coordinates become strings by concatenation with "". The two empty strings fill argument
		// positions this screen does not supply.
		setmeetAsyn = new SetMeetAsyn(currentMeeting.flag, currentMeeting.meetid, currentMeeting.meetcode, meetPassword, AppContext.currentUser.uid, AppContext.currentUser.username, meetName,
				"" + AppContext.curLon, "" + AppContext.curLat, "","", (AppContext) getApplicationContext());
		setmeetAsyn.execute("");
		// The dialog is dismissed through mDialog in doAfterCreate.
		showProgressDialg(getString(R.string.string_setmeet));
	}

	/**
	 * 处理设置会议的返回结果
	 */
	@Subcriber(tag = "finishsetmeet")
	private void doAfterCreate(String result) {
		// Called by EventBus with the raw server body. status stays "" when the body is empty,
		// unparsable or lacks data, and that falls through to the failure toast.
		isset = false;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		String status = "";
		try {
			JSONObject json = new JSONObject(result);
			if (json.has("data")) {
				status = json.getJSONObject("data").getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only status "0" counts as success. The toast uses the application context, so it still
		// shows after finish.
		if (status.equals("0")) {
			Intent intent = new Intent();
			intent.putExtra("meet", currentMeeting);
			setResult(RESULT_OK, intent);
			finish();
			ToastUtils.showToast(getApplicationContext(), getString(R.string.update_success));
		} else {
			ToastUtils.showToast(getApplicationContext(), getString(R.string.update_faild));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so no further posts reach the destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
