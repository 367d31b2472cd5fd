/*
 * Lets the user pick one of two options, quci or tuya, and reports the choice to the caller
 * through the result code. The isZh extra decides which option starts highlighted.
 */
package com.example.voicetranslate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import ioc.ContentView;
import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

@ContentView(R.layout.activity_langset)
@SuppressLint("ResourceAsColor")
public class ActivitySetLang extends Activity {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.tuya)
	TextView tuya;
	@ViewInject(R.id.quci)
	TextView quci;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		boolean isZh=bundle.getBoolean("isZh");
		// The launching intent must carry extras. isZh true highlights tuya, and false highlights
		// quci.
		if (isZh) {
			tuya.setBackgroundResource(R.drawable.meet_main_tvdown);
			tuya.setTextColor(getResources().getColor(R.color.white));
			quci.setBackgroundResource(R.drawable.meet_main_tv);
			quci.setTextColor(getResources().getColor(R.color.meeting_blue));
		}else {
			quci.setBackgroundResource(R.drawable.meet_main_tvdown);
			quci.setTextColor(getResources().getColor(R.color.white));
			tuya.setBackgroundResource(R.drawable.meet_main_tv);
			tuya.setTextColor(getResources().getColor(R.color.meeting_blue));
		}
		title.setText(getString(R.string.langset));
	}

	/**
	 * Back finishes without setting a result, so the caller receives RESULT_CANCELED.
	 */
	@OnClick({ R.id.back, R.id.quci, R.id.tuya })
	public void
	clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.quci:
			// -1 is the value of RESULT_OK. finish follows right after, so the highlight swap
			// below is barely seen.
			setResult(-1);
			quci.setBackgroundResource(R.drawable.meet_main_tvdown);
			quci.setTextColor(getResources().getColor(R.color.white));
			tuya.setBackgroundResource(R.drawable.meet_main_tv);
			tuya.setTextColor(getResources().getColor(R.color.meeting_blue));
			finish();
			break;
		case R.id.tuya:
			// RESULT_FIRST_USER, which is 1, tells this choice apart from quci's -1.
			setResult(RESULT_FIRST_USER);
			tuya.setBackgroundResource(R.drawable.meet_main_tvdown);
			tuya.setTextColor(getResources().getColor(R.color.white));
			quci.setBackgroundResource(R.drawable.meet_main_tv);
			quci.setTextColor(getResources().getColor(R.color.meeting_blue));
			finish();
			break;
		}
	}
}
