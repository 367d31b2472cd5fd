/*
 * Shows the create-meeting screen with two buttons. Cancel closes it. End forwards the extras this
 * activity was started with to one of two meeting screens, chosen by their "flag" value, then
 * closes itself.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.calrito.ydt.R;

public class CreateMeetActivity extends Activity {
	Button cancelbutton;
	Button endbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createmeet);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		endbutton = (Button) findViewById(R.id.endbutton);
		cancelbutton.setOnClickListener(new BtnOnClickListener());
		endbutton.setOnClickListener(new BtnOnClickListener());
	}
	
	private class BtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelbutton:
				finish();
				break;
			case R.id.endbutton:
				Intent intent=new Intent(CreateMeetActivity.this,MeetInActivity.class);
				Intent intent2=new Intent(CreateMeetActivity.this,MeetInAllActivity.class);
				Bundle bundle = getIntent().getExtras();
				intent.putExtras(bundle);
				intent2.putExtras(bundle);
				// A "flag" of 1 opens MeetInAllActivity. Any other value opens MeetInActivity,
				// including a missing key, since getInt then returns 0. Both intents carry the
				// same extras, but only one is started.
				if (bundle.getInt("flag")==1) {
					startActivity(intent2);
				}else {
					startActivity(intent);
				}
				finish();
				break;
			}
		}
		
	}
	

}
