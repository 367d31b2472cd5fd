/*
 * Sorts 320-sample frames by how many samples exceed a threshold. The threshold is set from the
 * peaks of the first ten frames. End of input is judged from runs of frames and from elapsed
 * count. Limits and levels are static and shared by all instances, and setParameter and
 * setEndFrames change them. The per-instance counters return to their start values on reset.
 */
package com.cyvomex.recognizer.audio;

public final class EndpointDetector {
    private static int maxLevel = 6000;
    private static int minLevel = 400;
    private static int normalEndFrames = 35;
    private static int continuousEndFrames = 150;
    public static int maxTrailingCount = 10;
    public static int minSpeechSamples = 1500;
    private int frameCount = 0;
    public int threshold = minLevel;
    public int noiseFrameLimit = 70;
    public int endFrames = normalEndFrames;
    public int unusedLimit = 10;
    public int levelSum = 0;
    private int currentLevel = 0;
    private int silentFrames = 0;
    private int noiseCount = 0;
    private int totalSamples = 0;
    private boolean hadNoise = false;
    private boolean continuous = false;

    /**
     * Keys 1 to 5 set a limit. Other keys are ignored.
     */
    public static void setParameter(int key, int value){
    	switch (key) {
		case 1:
			maxLevel = value;
			break;
		case 2:
			minLevel = value;
			break;
		case 3:
			normalEndFrames = value;
			break;
		case 4:
			minSpeechSamples = value;
			break;
		case 5:
			maxTrailingCount = value;
			break;
		default:
			break;
		}
    }

    public final void reset() {
        silentFrames = 0;
        totalSamples = 0;
        hadNoise = false;
        levelSum = 0;
        threshold = minLevel;
        frameCount = 0;
        noiseCount = 0;
    }

    public final void setEndFrames(int n) {
        // The static defaults are overwritten too, so a later setContinuous picks the same value.
        this.endFrames = n;
        continuousEndFrames = n;
        normalEndFrames = n; 
    }

    public final void setContinuous(boolean v) {
        continuous = v;
        if (continuous) {
            endFrames = continuousEndFrames;
        } else {
            endFrames = normalEndFrames;
        }
    }

    public final boolean processFrame(short[] buffer) {
        frameCount++;
        boolean speech = false;
        // Goes up by 20 per frame, the milliseconds a 320-sample frame spans at 16 kHz. The 30000
        // limit is therefore reached after 1500 frames.
        totalSamples += 20;
        int i = 0;
        int count = 0;
        // This local shadows the static maxLevel, which is named through the class below.
        short maxLevel = 0;
        for (int n = buffer.length; i < n; i++) {
            short v = buffer[i];
            if (v < 0)
                v = (short)-v;
            if (v > threshold)
                count++;
            if (v > maxLevel)
                maxLevel = v;
        }
        // For example, a peak of 1600 gives level 100.
        currentLevel = maxLevel >> 4;
        // the first ten frames calibrate the threshold
        if (frameCount <= 11) {
            if (frameCount < 11) {
                // Frames 1 to 10 add their peaks, each capped at twice the static maxLevel.
                if (maxLevel > (EndpointDetector.maxLevel << 1))
                    maxLevel = (short)(EndpointDetector.maxLevel << 1);
                levelSum += maxLevel;
            } else {
                // Frame 11: levelSum 8000 gives 8000 / 10 = 800, times 1.2 gives 960, then clamped
                // to the range minLevel to maxLevel.
                threshold = (int)(1.2D * (double)(levelSum / 10));
                if (threshold > EndpointDetector.maxLevel)
                    threshold = EndpointDetector.maxLevel;
                else if (threshold < EndpointDetector.minLevel)
                    threshold = EndpointDetector.minLevel;
            }
        }
        // More than noiseFrameLimit loud samples counts the frame as noise and restarts the quiet
        // run.
        if (count > noiseFrameLimit) {
            silentFrames = 0;
            hadNoise = true;
            noiseCount++;
        } else {
            speech = true;
            silentFrames++;
        }
        return speech;
    }

    public final boolean isSpeechStarted() {
        if (hadNoise) {
        }
        // Returns false in every case.
        return false;
    }

    public final boolean isEndOfSpeech() {
        // Ends once the quiet run passes endFrames and either elapsed reaches minSpeechSamples or
        // noise frames pass maxTrailingCount. It also ends at 30000 unless continuous, and at
        // 60000 in every mode.
        return (silentFrames > endFrames && (totalSamples >= minSpeechSamples || 
               noiseCount > maxTrailingCount)) || totalSamples > 30000 && 
               !continuous || totalSamples > 60000;
    }

    public final int getLevel() {
        return currentLevel;
    }
}
