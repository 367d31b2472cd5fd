/*
 * Stand-in for SpeechConstant of the iFlytek MSC speech SDK (not served on Maven Central): the
 * parameter names the app sets.
 */
package com.iflytek.cloud;

public class SpeechConstant {

	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String TYPE_CLOUD = "cloud";
	public static final String VOICE_NAME = "voice_name";
	public static final String SPEED = "speed";
	public static final String PITCH = "pitch";
	public static final String VOLUME = "volume";
	public static final String STREAM_TYPE = "stream_type";
}
