/*
 * Displays a fixed layout and closes when its confirm handler runs.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.calrito.ydt.R;

public class MostLabel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mostlabel);
	}

	/**
	 * Public with a single View parameter, which is the signature a layout onClick attribute
	 * requires.
	 */
	public void sure(View view) {
		finish();
	}
}
