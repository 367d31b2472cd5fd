package xx.calrito.ydt.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.example.voicetranslate.JoinMeetActivity;
import com.example.voicetranslate.MeetInActivity;
import com.example.voicetranslate.MeetInAllActivity;
import com.example.voicetranslate.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

import xx.calrito.ydt.net.JoinMeetingSync;

/**
 * 加入会议: 会议号和密码, 通过链接打开时已填好
 */
public class JoinMeetingActivity extends BaseActivity {

	private EditText codeEd;
	private EditText passwordEd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_join_meeting);
		EventBus.getDefault().register(this);
		codeEd = (EditText) findViewById(R.id.join_meeting_code_ed);
		passwordEd = (EditText) findViewById(R.id.join_meeting_password_ed);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.join_meeting_btn).setOnClickListener(this);
		if (AppContext.meetingId != null) {
			codeEd.setText(AppContext.meetingId);
		}
		if (AppContext.password != null) {
			passwordEd.setText(AppContext.password);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.join_meeting_btn:
			if (AppContext.currentUser == null) {
				return;
			}
			showProgressDialg(getString(R.string.string_joinmeet));
			new JoinMeetingSync(codeEd.getText().toString().trim(), passwordEd.getText().toString().trim(),
					AppContext.currentUser.uid, AppContext.currentUser.username, "",
					(AppContext) getApplicationContext()).execute("");
			break;
		default:
			break;
		}
	}

	@Subcriber(tag = "finishjoinmeet")
	private void doAfterJoin(String result) {
		dissmisProgressDialg();
		String status = "";
		String meetid = "";
		String meetname = "";
		String meetcode = codeEd.getText().toString().trim();
		String owner = "";
		int flag = 0;
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			status = JS2String.get(data, "status");
			meetid = JS2String.get(data, "meetid");
			meetname = JS2String.get(data, "meetname");
			flag = JS2String.getInt(data, "flag");
			owner = JS2String.get(data, "userid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 与 ActivityJoinMeet 相同: "0" 进入会议室(flag 为 1 是自由发言), "2" 先确认, 其余显示各自的原因
		if ("0".equals(status) || "2".equals(status)) {
			Bundle bundle = new Bundle();
			bundle.putString("meetid", meetid);
			bundle.putString("meetname", meetname);
			bundle.putString("meetcode", meetcode);
			bundle.putBoolean("ismyself", AppContext.currentUser != null && AppContext.currentUser.uid.equals(owner));
			bundle.putBoolean("isfirst", false);
			Intent intent;
			if ("2".equals(status)) {
				bundle.putInt("flag", flag);
				intent = new Intent(this, JoinMeetActivity.class);
			} else {
				intent = new Intent(this, flag == 1 ? MeetInAllActivity.class : MeetInActivity.class);
				ToastUtils.showToast(this, getString(R.string.join_meet_success));
			}
			intent.putExtras(bundle);
			startActivity(intent);
			AppContext.meetingId = null;
			AppContext.password = null;
			finish();
		} else if ("1".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.join_meet_faild_0));
		} else if ("3".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.join_meet_faild_2));
		} else if ("4".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.join_meet_faild_3));
		} else if ("5".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.join_meet_faild_4));
		} else if ("6".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.join_meet_faild_5));
		} else {
			ToastUtils.showToast(this, getString(R.string.nohasbeenmeet));
		}
	}

}
