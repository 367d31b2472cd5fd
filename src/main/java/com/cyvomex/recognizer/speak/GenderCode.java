package com.cyvomex.recognizer.speak;

/**
 * Builds the gender parameter for the TTS request, e.g. 2 gives "g=f" and 0 gives "g=".
 */
final class GenderCode {

	private static final String PERFIX_GENTER = "g=";
	private static final String MALE = "m";
	private static final String FEMALE = "f";
	private static final String DEFAULT = "";

	// 2 selects the female voice, 1 the male voice, anything else the default
	static String toParam(int pGender) {
		return PERFIX_GENTER + (2 == pGender ? FEMALE : 1 == pGender ? MALE : DEFAULT);
	}
}
