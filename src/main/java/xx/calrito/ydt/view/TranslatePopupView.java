/*
 * Inflates the translate popup layout into itself and sends the clicks on its close, speech, yihu,
 * camera and graffito icons to one listener supplied by the creator. That listener tells the icons
 * apart by view id.
 */
package xx.calrito.ydt.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.calrito.ydt.R;

public class TranslatePopupView extends RelativeLayout {

	private View.OnClickListener clickListener;
	
	public TranslatePopupView(Context context, View.OnClickListener clickListener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.new_translate_popup, this, true);
		// The listener has to be stored before initView runs, otherwise the icons would be given a
		// null listener.
		this.clickListener = clickListener;
		initView();
	}
	
	private void initView() {
		findViewById(R.id.popup_close_imv).setOnClickListener(clickListener);
		findViewById(R.id.popup_speech_imv).setOnClickListener(clickListener);
		findViewById(R.id.popup_yihu_imv).setOnClickListener(clickListener);
		findViewById(R.id.popup_camera_imv).setOnClickListener(clickListener);
		findViewById(R.id.popup_graffito_imv).setOnClickListener(clickListener);
	}
}
