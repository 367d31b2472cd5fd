/*
 * Callbacks AudioRecorder uses to gate start, then RecordingTask uses for levels, frames and stop.
 */
package com.cyvomex.recognizer.audio;

public interface RecordDataListener {
   void onLevel(int level);
   void onData(short[] buffer, int length);
   boolean canStart();
   boolean prepare();
   void onStop();
}
