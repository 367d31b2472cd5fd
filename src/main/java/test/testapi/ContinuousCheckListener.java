/*
 * One checked-change listener serves both checkboxes and tells them apart by view id. The
 * continuous box sets the dialog's continuous mode to 1 or 0, and the engine box stores its state
 * in engineFlag and reapplies the engine.
 */
package test.testapi;

import android.widget.CompoundButton;

import cn.com.calrito.ydt.R;

final class ContinuousCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final ApiTestActivity	activity;

	ContinuousCheckListener(ApiTestActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		if (buttonView.getId() == R.dimen.LargeTextSize) {

			if (isChecked) {
				activity.recognizerDialog.setToContinuous(1);
			} else {
				activity.recognizerDialog.setToContinuous(0);
			}
		} else if (buttonView.getId() == R.dimen.actionbar_height) {
			activity.engineFlag = isChecked;
			activity.applyEngine(activity.engineFlag);
		}
	}
}
