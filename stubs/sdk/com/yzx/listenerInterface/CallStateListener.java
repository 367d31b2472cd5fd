/*
 * Stand-in for CallStateListener of the UCPaaS VoIP SDK (not served on Maven Central): hears what
 * happens to calls (and, for an app that handles the audio itself, the audio callbacks).
 */
package com.yzx.listenerInterface;

import com.reason.UcsReason;
import com.yzx.api.UCSCameraType;

public interface CallStateListener {

	void onDialFailed(String callId, UcsReason reason);

	void onIncomingCall(String callId, String callType, String nickName, String fromSerNum,
			String callSid);

	void onHangUp(String callId, UcsReason reason);

	void onAlerting(String callId);

	void onAnswer(String callId);

	void onNetWorkState(int state);

	void onDTMF(int dtmf);

	void onCameraCapture(String path);

	void onRemoteCameraMode(UCSCameraType type);

	void initPlayout(int sampleRate, int bytesPerSample, int channels);

	void initRecording(int sampleRate, int bytesPerSample, int channels);

	int writePlayoutData(byte[] data, int size);

	int readRecordingData(byte[] data, int size);
}
