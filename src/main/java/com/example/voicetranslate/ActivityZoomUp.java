/*
 * Shows the text passed as the "content" extra on its own zoomed-up screen and closes when the
 * zoom-down button is pressed.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.ViewFinder;

/**
 * @todo:文本放大显示
 */
public class ActivityZoomUp extends Activity {
	
	private TextView mTvContent;
	private Button mBtnZoomDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomup);
		mTvContent = (TextView) ViewFinder.findViewById(this, R.id.content);
		mBtnZoomDown = (Button) ViewFinder.findViewById(this, R.id.btn_zoomdown);
		
		mBtnZoomDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityZoomUp.this.finish();
			}
		});
		
		// If the extra is missing, the text view is left empty.
		mTvContent.setText(getIntent().getStringExtra("content"));
		
	}

}
