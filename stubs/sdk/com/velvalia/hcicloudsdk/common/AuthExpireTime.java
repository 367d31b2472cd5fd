/*
 * Stand-in for AuthExpireTime of the HCI cloud SDK (not served on Maven Central): when the local
 * authorisation ends, in seconds since 1970, as HciCloudSys.hciGetAuthExpireTime fills it in.
 */
package com.velvalia.hcicloudsdk.common;

public class AuthExpireTime {

	private long mExpireTime;

	public long getExpireTime() {
		return mExpireTime;
	}
}
