/*
 * Confirmation screen for leaving or deleting a meeting. Confirming returns RESULT_OK with the
 * starting intent, and cancelling just closes.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * @todo:退出或删除会议确认
 */
public class ExitMeetActivity extends Activity {
	TextView alltitle, alltext;
	Button cancelbutton, endbutton;

	boolean ismyself;

	String meetid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetclose);
		Bundle bundle = this.getIntent().getExtras();
		meetid = bundle.getString("meetid");
		// A missing ismyself reads as false.
		ismyself = bundle.getBoolean("ismyself");
		alltitle = (TextView) findViewById(R.id.alltitle);
		alltext = (TextView) findViewById(R.id.alltext);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		endbutton = (Button) findViewById(R.id.endbutton);

		cancelbutton.setOnClickListener(new BtnOnClickListener());
		endbutton.setOnClickListener(new BtnOnClickListener());

		// A meetid of "colleation" switches the texts to deletion. Otherwise a non-owner sees the
		// exit texts, and an owner keeps the layout's own texts.
		if(meetid.equals("colleation")){
			alltitle.setText(getString(R.string.delete_meet_title));
			alltext.setText(getString(R.string.delete_meet_text));
			endbutton.setText(getString(R.string.delete));	
		}
		
		else if (!ismyself) {
			alltitle.setText(this.getResources()
					.getString(R.string.exit_meet_title));
			alltext.setText(this.getResources().getString(R.string.or_exit_meet));
			endbutton.setText(this.getResources().getString(R.string.exit));
		
		}
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelbutton:

				ExitMeetActivity.this.finish();
				break;
			case R.id.endbutton:

				// The original intent is returned, so the caller gets back the meetid and ismyself
				// it sent.
				setResult(Activity.RESULT_OK, getIntent());
				ExitMeetActivity.this.finish();

				break;

			default:
				break;

			}
		}
	}
}
