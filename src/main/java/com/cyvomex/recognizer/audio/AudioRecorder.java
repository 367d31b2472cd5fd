/*
 * Records 16 kHz 16-bit microphone audio on a background thread run by RecordingTask. Each
 * 320-sample frame goes to the RecordDataListener with a level value, and recording ends at end of
 * speech when stopOnEnd is set. start asks listener.canStart, builds the AudioRecord, calls
 * prepare, then starts the thread. stop only clears running, and the task drains, releases the
 * device and calls onStop. The listener must be set before start, because initRecord fails without
 * one.
 */
package com.cyvomex.recognizer.audio;

import android.media.AudioRecord;

import com.cyvomex.util.Logger;

public class AudioRecorder {
	private Runnable recordTask = new RecordingTask(this);
	private Thread thread = null;
	
	boolean stopOnEnd = true;
	RecordDataListener listener = null;
	public boolean continuous = false;

	AudioRecord audioRecord = null;
    private int audioSource = android.media.MediaRecorder.AudioSource.MIC;
    private int sampleRate = 16000;
    // mono
    private int channelConfig = 2;
    // 16-bit PCM
    private int audioFormat = 2;
    /**
     * 128000 bytes, raised to the platform minimum when that is larger.
     */
    private int bufferSize = 8000 * 8 * 2;
    
	final int frameSamples = 3200;
	final int minSamples = 1700;
	final int maxSamples = 9600;
	EndpointDetector detector = new EndpointDetector();
    boolean running = false;

	private boolean initRecord(){
		int min_size;
		try{
			if(listener == null){
				Logger.warn("record ExtAudioRecorder", "Error RecordDataListener = null");
				return false;
			}
			min_size = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
					audioFormat);
			if (bufferSize < min_size){
				bufferSize = min_size;
				Logger.warn("record ExtAudioRecorder", "Increasing buffer size to " + Integer.toString(bufferSize));
			}

			audioRecord = new AudioRecord(audioSource, sampleRate,
				    channelConfig, audioFormat, bufferSize);
			
			
			// A record that fails to initialize is dropped, and the catch below makes initRecord
			// return false.
			if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
				audioRecord = null;
				throw new Exception("AudioRecord initialization failed");
			}
			audioRecord.setPositionNotificationPeriod(frameSamples);
			Logger.warn("record ExtAudioRecorder", "initializeRecord");
			return true;
		}
		catch(Exception e){
		    if (e.getMessage() != null)
		    {
		    	Logger.warn("record ExtAudioRecorder", AudioRecorder.class.getName() +  e.getMessage());
		    }
		    else
		    {
			   	Logger.warn("record ExtAudioRecorder", AudioRecorder.class.getName() +  "Unknown error occured while initializing recording");
		    }

		}
		return false;
	}
	
	/**
	 * setParameter is static, so the change applies to every detector.
	 */
	public final void setDetectorParam(int key, int value){
		detector.setParameter(key, value);
	}
	
	public final void setListener(RecordDataListener value){
		listener = value;
	}
	
	public final void setContinuous(boolean value){
		continuous = value;
		detector.setContinuous(value);
	}

	public final boolean start() {
		// running is set before the checks and cleared again if any of them fails.
		running = true;
		boolean isOK = true;
		if(listener != null && !listener.canStart()){
			isOK = false;
		}
		if(isOK){
			isOK = initRecord();
		}
		if(isOK){
			if(listener != null){
				listener.prepare();
			}
			thread = new Thread(recordTask);
			thread.start();
		}
		else{
			running = false;
		}
		return isOK;
	}
	
	public final void stop() {
		// Does not wait for the thread. The task goes on reading up to 15 more frames before
		// releasing the device.
		thread = null;
		running = false;
	}
	
	public final void setStopOnEnd(boolean value){
		stopOnEnd = value;
	}
}
