/*
 * Stand-in for InitListener of the iFlytek MSC speech SDK (not served on Maven Central): told
 * when a recognizer or synthesizer is ready (code ErrorCode.SUCCESS).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
