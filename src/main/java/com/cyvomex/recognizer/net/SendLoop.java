/*
 * Drives sending for a WebSocketEngine. It signals start, then flushes buffered data and pending
 * chunks while the engine runs, and finally closes and signals end.
 */
package com.cyvomex.recognizer.net;

final class SendLoop implements Runnable {
	final WebSocketEngine owner;

	SendLoop(WebSocketEngine paramDataChecker) {
		this.owner = paramDataChecker;
	}

	@Override
	public final void run() {
		int i = 0;
		owner.sendStart();
		while (owner.isRunning()) {
			// i keeps the buffer size seen on the last pass, so the 300 ms sleep is skipped right
			// after a flush.
			if (i < owner.packetSize) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			synchronized (owner.buffer) {
				i = owner.buffer.size();
				if (i > owner.packetSize) {
					owner.sendBuffer(owner.buffer);
					owner.buffer.reset();
				}
			}
			if (owner.pending) {
				owner.flushPending();
				owner.sendChunk();
			}

		}
		if (!owner.closed) {
			owner.sendResult(null, -2, "");
		}
		owner.close();
		owner.sendEnd();
	}
}
