/*
 * Presents a two-button screen the user cannot leave with Back. Each button posts an empty-string
 * EventBus event under its own tag, "logoff" or "reland", and then closes.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.com.calrito.ydt.R;

import org.simple.eventbus.EventBus;

public class RelandActivity extends Activity {

	Button endbutton, cancelbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reland);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		endbutton = (Button) findViewById(R.id.endbutton);
		cancelbutton.setOnClickListener(new BtnOnClickListener());
		endbutton.setOnClickListener(new BtnOnClickListener());
	}

	/**
	 * Returning true for KEYCODE_BACK consumes it, so the two buttons are the only ways out; every
	 * other key keeps the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.cancelbutton:
				// The payload is empty, so receivers are chosen by the tag string alone; it must
				// match the subscriber's tag exactly.
				EventBus.getDefault().post("", "logoff");
				finish();
				break;
			case R.id.endbutton:
				EventBus.getDefault().post("", "reland");
				finish();
				break;
			}
		}
	}
}
