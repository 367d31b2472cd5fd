/*
 * Passes engine callbacks on to the app's listener held by Recognizer and keeps the recognizer's
 * busy flag in step. Result code -3 makes it retry on the next entry of HttpGetQtEv.hostList: a
 * new netEngine gets the saved settings and streams audioOut again. Any other code ends the
 * attempt, and a host that worked after a retry moves to the front of the shared list. hostIndex
 * counts the attempts and goes back to zero on open and on every non -3 result.
 */
package com.cyvomex.recognizer;

import com.cyvomex.recognizer.net.EngineFactory;
import com.cyvomex.recognizer.net.HttpGetQtEv;

import java.util.List;

final class RecognizerEngineListener implements OnEngineListener {
	final Recognizer recognizer;

	RecognizerEngineListener(Recognizer recognizer) {
		this.recognizer = recognizer;
	}

	public final void onEngineEnd() {
		recognizer.currentEngine = recognizer.netEngine;
		recognizer.engineListener.onEngineEnd();
		recognizer.mIsDoing = false;
	}

	public final void onEngineResult(List results, int value, String errmsg) {
		recognizer.currentEngine = recognizer.netEngine;
		// Goes up on every result. A first attempt on index 0 that fails moves to index 1.
		recognizer.hostIndex++;
		// -3: retry the stream on the next known host
		if (value == -3) {
			if (recognizer.hostIndex < HttpGetQtEv.hostList.size()) {
				String url = (String) HttpGetQtEv.hostList
						.get(recognizer.hostIndex);
				recognizer.netEngine.cancel();
				recognizer.netEngine.clearCookie();
				recognizer.netEngine = null;
				recognizer.netEngine = EngineFactory.create(recognizer.context);
				recognizer.netEngine.setHost(url);
				recognizer.netEngine.setParams(recognizer.type,
						recognizer.input, recognizer.io, recognizer.continuous,
						recognizer.sc);
				recognizer.netEngine.setMethodName(recognizer.mExtParam);
				recognizer.netEngine.setListener(recognizer.engineListenerImpl);
				if (recognizer.netEngine.streamData(recognizer.audioOut, true)) {
					recognizer.mIsDoing = true;
					recognizer.startPending = true;
					recognizer.started = true;
				}
			} else {
				// No hosts left, so the -3 result reaches the app.
				recognizer.engineListener.onEngineResult(results, value, errmsg);
			}
		} else {
			// For example, host 0 fails, then host 1 answers: hostIndex becomes 2, entry 1 is
			// removed and inserted at 0. When the answering host is the last entry, hostIndex
			// equals the size and the list is left as it is.
			if (recognizer.hostIndex < HttpGetQtEv.hostList.size()
					&& recognizer.hostIndex != 0) {
				String domain = (String) HttpGetQtEv.hostList
						.remove(recognizer.hostIndex - 1);
				HttpGetQtEv.hostList.add(0, domain);
			}
			recognizer.hostIndex = 0;
			recognizer.engineListener.onEngineResult(results, value, errmsg);
		}
	}

	public final void onEngineStart() {
		recognizer.currentEngine = recognizer.netEngine;
		recognizer.engineListener.onEngineStart();
		recognizer.mIsDoing = true;
	}
}
