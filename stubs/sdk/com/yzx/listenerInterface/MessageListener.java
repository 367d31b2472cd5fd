/*
 * Stand-in for MessageListener of the UCPaaS VoIP SDK (not served on Maven Central): hears about
 * instant messages and files, which the stand-in never sends or receives.
 */
package com.yzx.listenerInterface;

import com.reason.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

public interface MessageListener {

	void onReceiveUcsMessage(UcsReason reason, UcsMessage message);

	void onSendUcsMessage(UcsReason reason, UcsMessage message);

	void onSendFileProgress(int progress);

	void onDownloadAttachedProgress(String messageBody, String fileSize, int downloadSize,
			int progress);

	void onUserState(ArrayList states);
}
