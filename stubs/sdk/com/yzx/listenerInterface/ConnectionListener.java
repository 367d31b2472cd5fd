/*
 * Stand-in for ConnectionListener of the UCPaaS VoIP SDK (not served on Maven Central): hears
 * whether UCSService.connect reached the VoIP server.
 */
package com.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {

	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
