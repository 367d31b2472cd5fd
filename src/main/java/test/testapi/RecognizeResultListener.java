/*
 * Receives translator results for ApiTestActivity. Only the first string of a non-empty list
 * replaces resultEdit's text, and an empty list leaves the field unchanged; the error code and
 * description are not read.
 */
package test.testapi;

import com.cyvomex.recognizer.OnEngineListener;

import java.util.List;

final class RecognizeResultListener implements OnEngineListener {

	final ApiTestActivity	activity;

	RecognizeResultListener(ApiTestActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onEngineEnd() {

	}

	@Override
	public final void onEngineResult(List result, int errorCode,
			String errorDesc) {

		if (result.size() > 0) {
			activity.resultEdit.setText(((String) result.get(0)).toString());
		}
	}

	@Override
	public final void onEngineStart() {

	}
}
