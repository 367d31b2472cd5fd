package xx.calrito.ydt.meeting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.net.sync.JS2String;
import cn.com.calrito.ydt.ui.activity.BaseActivity;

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
		try {
			status = JS2String.get(new JSONObject(result).getJSONObject("data"), "status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ("0".equals(status)) {
			ToastUtils.showToast(this, getString(R.string.meetjioned));
			AppContext.meetingId = null;
			AppContext.password = null;
			finish();
		} else {
			ToastUtils.showToast(this, getString(R.string.nohasbeenmeet));
		}
	}
}
