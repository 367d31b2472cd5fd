package xx.calrito.ydt.common;

import android.os.Bundle;

import cn.com.calrito.ydt.ui.activity.BaseActivity;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 听写回调: 把识别结果、音量和错误交给界面 (BaseActivity 的 onResultOfSpeech 等)
 */
public class MyRecognizerListener implements RecognizerListener {

	private BaseActivity activity;

	public MyRecognizerListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBeginOfSpeech() {
	}

	/**
	 * 录音结束时识别结果还没有到, 会话由界面在收到结果 (onResultOfSpeech) 时结束, 这里不转交
	 */
	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onResult(RecognizerResult results, boolean isLast) {
		activity.onResultOfSpeech(results);
	}

	/**
	 * 出错 (包括没有听到说话) 时结束这次会话, 界面回到等待说话的状态
	 */
	@Override
	public void onError(SpeechError error) {
		activity.onErrorOfSpeech();
		activity.onEndOfSpeech();
	}

	@Override
	public void onVolumeChanged(int volume) {
		activity.onVolumeChangedOfSpeech(volume);
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}
}
