/*
 * Appends SimpleActivity's recognition results to one field and re-enables the record button when
 * the engine ends; recorded audio is ignored.
 */
package test.testapi;

import com.cyvomex.recognizer.OnEngineListenerPlus;

import java.util.List;

final class SimpleEngineListener implements OnEngineListenerPlus {

	final SimpleActivity	activity;

	SimpleEngineListener(SimpleActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onEngineEnd() {

		activity.enableRecord();
	}

	@Override
	public final void onEngineResult(List result, int errorCode,
			String errorDesc) {

		if (result != null) {

			// Fewer than two entries are all appended. Otherwise the first two are joined with no
			// separator, so a and b give ab, and any further entries are dropped.
			if (result.size() < 2) {
				for (int i = 0; i < result.size(); i++) {
					activity.resultEdit.append(result.get(i).toString());
				}
			} else {
				activity.resultEdit.append(result.get(0).toString());
				activity.resultEdit.append(result.get(1).toString());
			}
		}
	}

	@Override
	public final void onEngineStart() {

	}

	@Override
	public final void onRecordData(short[] data, int len) {

	}
	
}
