/*
 * Shows a message dialog whose text and button count come from the launching intent. The extra
 * "alltext" fills the text view, and "istwo" decides whether a cancel button and divider appear.
 * Confirming returns RESULT_OK with the original intent; cancelling just closes.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

public class ToBeSuccessActivity extends Activity {

	Button endbutton, cancelbutton;
	ImageView line;
	TextView alltext;
	String alltextstr = "";
	boolean istwo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetclose);
		// getExtras returns null when the caller sent none, so callers must always supply this
		// bundle.
		Bundle bundle = this.getIntent().getExtras();
		alltextstr = bundle.getString("alltext");
		// getBoolean returns false for a missing key, which overrides the field's true default and
		// leaves a single-button dialog.
		istwo = bundle.getBoolean("istwo");
		line = (ImageView) findViewById(R.id.line);
		cancelbutton = (Button) findViewById(R.id.cancelbutton);
		endbutton = (Button) findViewById(R.id.endbutton);
		alltext = (TextView) findViewById(R.id.alltext);
		if (istwo) {
			cancelbutton.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		} else {
			cancelbutton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		alltext.setText(alltextstr);
		// The confirm label is set to the sure string whatever text the layout gives it.
		endbutton.setText(getString(R.string.sure));
		cancelbutton.setOnClickListener(new BtnOnClickListener());
		endbutton.setOnClickListener(new BtnOnClickListener());
	}

	private class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.endbutton:
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.cancelbutton:
				finish();
				break;
			}
		}
	}
}
