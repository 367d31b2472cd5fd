/*
 * Stand-in for CallType of the UCPaaS VoIP SDK (not served on Maven Central): the kinds of call
 * the app dials.
 */
package com.yzx.api;

public enum CallType {
	VOIP, DIRECT, CALL_AUTO
}
