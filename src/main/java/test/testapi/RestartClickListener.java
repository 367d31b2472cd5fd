/*
 * Starts a new recognition from SimpleActivity's button: it clears old text, opens the dialog and
 * disables the button until SimpleEngineListener.onEngineEnd enables it again.
 */
package test.testapi;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {

	final SimpleActivity	activity;

	RestartClickListener(SimpleActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.resultEdit.setText("");
		activity.dialog.show();
		activity.disableRecord();// 禁用启动按钮,防止重复点击
	}
}
