/*
 * Only inflates a fixed layout; it reads no extras and sets no result.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;

import cn.com.calrito.ydt.R;

public class SendInviteActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendinvite);
	}
}
