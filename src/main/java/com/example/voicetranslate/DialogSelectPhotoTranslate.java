/*
 * Shows a small chooser with two photo-translation options; each starts its camera screen and
 * closes this one, and back just closes it.
 */
package com.example.voicetranslate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calrito.ydt.R;

import com.example.voicetranslate.utils.IntentUtils;

import ioc.ContentView;
import ioc.OnClick;
import ioc.ViewInject;
import ioc.ViewInjectUtils;

@ContentView(R.layout.dialog_select_phototranslate)
public class DialogSelectPhotoTranslate extends Activity {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.quci)
	TextView quci;
	@ViewInject(R.id.tuya)
	TextView tuya;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection sets the layout and fills the annotated fields, so it must run before title is
		// used.
		ViewInjectUtils.inject(DialogSelectPhotoTranslate.this);
		title.setText(getString(R.string.tuxiangshibie));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables both options. A tap disables its option so that a second tap cannot start the
		// camera screen twice.
		quci.setClickable(true);
		tuya.setClickable(true);
	}

	@OnClick({ R.id.tuya, R.id.quci, R.id.back })
	public void clickBtnInvoked(View view) {
		switch (view.getId()) {
		case R.id.tuya:
			tuya.setClickable(false);
			IntentUtils.startActivity(DialogSelectPhotoTranslate.this,
					CameraActivity.class);
			finish();

			break;
		case R.id.quci:
			quci.setClickable(false);
			IntentUtils.startActivity(DialogSelectPhotoTranslate.this,
					AllCameraActivity.class);
			finish();
			break;

		case R.id.back:
			finish();
			break;
		}
	}

}
