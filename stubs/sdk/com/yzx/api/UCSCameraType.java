/*
 * Stand-in for UCSCameraType of the UCPaaS VoIP SDK (not served on Maven Central): the remote
 * camera mode reported in video calls, which the stand-in never reports.
 */
package com.yzx.api;

public enum UCSCameraType {
	ALL, REMOTECAMERA, LOCALCAMERA
}
