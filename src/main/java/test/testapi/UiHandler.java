/*
 * Runs on the activity's looper and turns the numbered messages from RecognizerViewListener and
 * RecordingListener into status text, toasts and start/stop button changes. Codes without a case,
 * such as 18, are ignored.
 */
package test.testapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UiHandler extends Handler {

	final ApiTestActivity	activity;

	UiHandler(ApiTestActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
			case 15: {// recognizer error
				activity.startButton.setEnabled(true);
				Integer errorCode = (Integer) msg.obj;

				// -1 asks the user to say it again. Any other code is shown in parentheses before
				// the network-error text, so 3 shows (3) followed by that text.
				if (-1 == errorCode) {
					activity.statusText.setText("请再说一遍");

				} else {
					activity.statusText.setText("(" + errorCode + ")"
							+ "网络错误！");
				}
				activity.showToast("ON_RECOGNIZER_ERROR flag =" + errorCode);
				activity.toggleButtons(false);
			}
				break;

			case 12:// recorder error
				activity.startButton.setEnabled(true);
				activity.statusText.setText("正在录音");
				activity.showToast("ON_RECORDER_ERROR");
				activity.toggleButtons(false);
				break;

			case 11:// record begin
				activity.startButton.setEnabled(true);
				activity.statusText.setVisibility(View.VISIBLE);
				activity.statusText.setText("正在录音");
				activity.showToast("ON_RECORD_BEGIN");
				break;

			case 10:// record end
				activity.startButton.setEnabled(true);
				// stopped is true after a user stop, so the fetching status is not put back over
				// the cleared line.
				if (!activity.stopped) {
					activity.statusText.setText("获取内容");
				}
				activity.showToast("ON_RECORD_END");
				break;

			case 13:// wait begin
				// Start is disabled only while waiting for the result. Codes 10, 11, 12, 14 and 15
				// enable it again, and 12, 14 and 15 also switch back to showing the start button.
				activity.startButton.setEnabled(false);
				activity.statusText.setText("获取内容");
				activity.showToast("ON_WAIT_BEGIN");
				break;

			case 14:// wait end
				activity.startButton.setEnabled(true);
				activity.statusText.setText("");
				activity.showToast("ON_WAIT_END");
				activity.toggleButtons(false);
				break;

			case 16: {
				activity.statusText.setText("正在录音");
			}
				break;
		}
	}
}
