/*
 * Confirms joining a meeting. Cancel closes this screen. End passes every extra this screen
 * received on to the next meeting screen: MeetInAllActivity when the int extra "flag" is 1,
 * otherwise MeetInActivity. It then finishes, so pressing back does not come back here.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.calrito.ydt.R;

public class JoinMeetActivity extends Activity {

	Button cancelbutton, endbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.joinmeet);
		cancelbutton = ((Button) findViewById(R.id.cancelbutton));
		endbutton = ((Button) findViewById(R.id.endbutton));
		cancelbutton.setOnClickListener(new BtnOnClickListener());
		endbutton.setOnClickListener(new BtnOnClickListener());
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelbutton:
				JoinMeetActivity.this.finish();
				break;
			case R.id.endbutton:
				Intent intent = new Intent(JoinMeetActivity.this, MeetInActivity.class);
				Intent intent1 = new Intent(JoinMeetActivity.this, MeetInAllActivity.class);
				// Both intents get the same bundle, but only one of them is started.
				Bundle bundle = JoinMeetActivity.this.getIntent().getExtras();
				intent.putExtras(bundle);
				intent1.putExtras(bundle);
				// getInt returns 0 when "flag" is absent, so a missing flag leads to
				// MeetInActivity.
				if (bundle.getInt("flag")==1)
				{
					JoinMeetActivity.this.startActivity(intent1);
				}
				else {
					JoinMeetActivity.this.startActivity(intent);
				}
				JoinMeetActivity.this.finish();
				break;
			}
		}
	}
}
