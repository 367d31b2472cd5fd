/*
 * Runs the capture loop. It starts recording, resets the detector, throws away two reads, then
 * reads 320-sample frames, reporting level and data, until end of speech or until 15 reads after
 * running clears. At the end it stops and releases the AudioRecord and calls onStop.
 */
package com.cyvomex.recognizer.audio;

import com.cyvomex.util.Logger;

final class RecordingTask implements Runnable {
	final AudioRecorder recorder;
    short buffer[] = null;

	RecordingTask(AudioRecorder recorder) {
		this.recorder = recorder;
        buffer = new short[320];
	}

	public final void run() {
		recorder.audioRecord.startRecording();
        recorder.detector.reset();
        // The first two frames are read and thrown away.
        int max = 2;
        for (int i = 0; i < max; i++) {
            if (recorder.audioRecord == null) {
                recorder.running = false;
                break;
            }
            recorder.audioRecord.read(buffer, 0, buffer.length);
        }

        // after running is cleared, keep reading up to 15 more frames
        int ticks = 15;
		// ticks only drops once running is false, so stop allows at most 15 more reads.
		while (recorder.running || ticks > 0) {
            if (!recorder.running) {
                ticks--;
            }
            int read = 0;
            try{
            	read = recorder.audioRecord.read(buffer, 0, buffer.length);
            }
            catch(Exception err){
                // A read error stops the session, and the remaining ticks run out with read 0.
                recorder.running = false;
            	read = 0;
            }
            // Partial reads are skipped.
            if(read == buffer.length){
	            // getLevel runs before processFrame, so the reported level comes from the previous
	            // frame, offset by 3 and capped at 100.
	            int level = recorder.detector.getLevel() + 3;
	            if (level > 100) {
	                level = 100;
	            }
	            if(recorder.listener != null){
	            	recorder.listener.onLevel(level);
	            }
	            if (recorder.detector.processFrame(buffer)) {
	                recorder.detector.isSpeechStarted();
	            }
	            recorder.listener.onData(buffer, buffer.length);
	            if(recorder.stopOnEnd && recorder.detector.isEndOfSpeech()){
	            	break;
	            }
            }
        }
		if(recorder.listener != null){
			recorder.listener.onLevel(0);
		}
		Logger.warn("record ExtAudioRecorder", "unInitializeRecord");
		// The device is released only here, after the loop.
		if (recorder.audioRecord != null) {
			recorder.audioRecord.stop();
			recorder.audioRecord.release();
			recorder.audioRecord = null;
		}
		if(recorder.listener != null){
			recorder.listener.onStop();
		}
	}
}
