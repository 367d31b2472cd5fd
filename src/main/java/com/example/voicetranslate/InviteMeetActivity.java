/*
 * Shows a two-button invitation screen: the end button returns RESULT_OK with the launching intent
 * to the caller, while the cancel button only closes the screen.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.calrito.ydt.R;

public class InviteMeetActivity extends Activity {

	Button endbutton, cancelbutton;
	String meetid;
	boolean ismyself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetinvite);
		endbutton = (Button) findViewById(R.id.endbutton);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		endbutton.setOnClickListener(new BtnOnClickListener());
		cancelbutton.setOnClickListener(new BtnOnClickListener());
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.endbutton:
				// Handing back the same intent that started this screen keeps the caller's extras,
				// so onActivityResult can read them again.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.cancelbutton:
				// No setResult call here, so the caller receives the default cancelled result.
				finish();
				break;
			}
		}
	}
}
