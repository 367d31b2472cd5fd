/*
 * Times TTS playback for ApiTestActivity. The start callback records the wall-clock time in
 * milliseconds and shows a toast, and the end callback shows the elapsed milliseconds. The error
 * and load callbacks do nothing.
 */
package test.testapi;

import android.widget.Toast;

import com.cyvomex.recognizer.speak.OnTTSPlayerListener;

final class TtsPlayListener implements OnTTSPlayerListener {

	final ApiTestActivity	activity;
	private long			playStartTime;

	TtsPlayListener(ApiTestActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onTtsPlayEnd() {

		long time = System.currentTimeMillis();
		// Elapsed time is end minus start: a start at 1000 and an end at 3500 shows 2500 ms.
		Toast.makeText(activity.getApplicationContext(),
				"播放耗时" + (time - playStartTime) + "毫秒", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public final void onTtsPlayError(int errorCode) {

	}

	@Override
	public final void onTtsPlayLoadDataEnd() {

	}

	@Override
	public final void onTtsPlayLoadDataStart() {

	}

	@Override
	public final void onTtsPlayStart() {

		this.playStartTime = System.currentTimeMillis();
		Toast.makeText(activity.getApplicationContext(), "开始播放",
				Toast.LENGTH_SHORT).show();
	}
}
