/*
 * Stand-in for ErrorCode of the iFlytek MSC speech SDK (not served on Maven Central): the codes
 * the stand-ins report.
 */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
	/** nothing was heard ("no speech") */
	public static final int MSP_ERROR_NO_DATA = 10118;
	/** the speech cloud cannot be reached */
	public static final int ERROR_NETWORK_TIMEOUT = 20002;
}
