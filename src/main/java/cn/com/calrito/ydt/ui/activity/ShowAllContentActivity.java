/*
 * Shows the two texts from the "original" and "translate" extras under a fixed title. A missing
 * extra passes null to setText, which leaves that view empty. The back button only finishes the
 * screen.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

/**
 * 显示试译样稿的全部原文与译文 (extra: original, translate)
 */
public class ShowAllContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_all_content);
		((TextView) findViewById(R.id.tvText)).setText(R.string.all_content);
		((TextView) findViewById(R.id.tvOriginal)).setText(getIntent().getStringExtra("original"));
		((TextView) findViewById(R.id.tvTranslate)).setText(getIntent().getStringExtra("translate"));
		// This is the only listener; nothing else on the screen reacts to touch.
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
