/*
 * Takes 320-sample PCM frames through write, runs each through an endpoint detector and a frame
 * encoder, keeps a raw little-endian copy in waveOut, and appends the encoded bytes to audioOut,
 * the stream that open hands to the network engine. open must succeed before write does anything:
 * it resets the buffers, detector and frame list, replaces an engine that is still running, and
 * sets started only when streaming and the encoder both start. Engine settings go through
 * netEngine setters and are also kept in fields, so a replacement engine can get them again.
 * Engine callbacks arrive through RecognizerEngineListener, which can swap netEngine to retry on
 * another host.
 */
package com.cyvomex.recognizer;

import android.content.Context;

import cn.com.calrito.ydt.net.URLs;

import com.cyvomex.engine.Codecs2;
import com.cyvomex.engine.FrameEncoder;
import com.cyvomex.recognizer.audio.EndpointDetector;
import com.cyvomex.recognizer.interf.Engine;
import com.cyvomex.recognizer.interf.RecognizerInterface;
import com.cyvomex.recognizer.net.EngineFactory;
import com.cyvomex.util.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Recognizer implements RecognizerInterface {
	private PhoneInfo phoneInfo;

	OnEngineListener engineListener = null;
	private Codecs codecs = null;
	private Codecs2 codecs2 = null;
	private FrameEncoder encoder = null;
	private byte[] bEncSource = new byte[640];
	boolean started = false, mIsDoing = false, startPending = false;

	Context context = null;
	ByteArrayOutputStream audioOut = new ByteArrayOutputStream(1024 * 20);
	private ByteArrayOutputStream waveOut = new ByteArrayOutputStream(1024 * 64);
	private int waveBytes = 0;

	String type = "t=sr", input = "i=ch", io = "io=chen", continuous = "csr=0",
			sc = "sc=opu";
	Engine currentEngine = null;
	Engine netEngine = null;

	private String m_strHost = URLs.HOST_NAME;
	private Integer intHostPort = RecognizerConfig.DEFAULT_PORT;
	private String m_strPath = "/speechtrans/servlet?";
	private String m_userId = "";
	private EndpointDetector endpointDetector = new EndpointDetector();

	private List listFrames = new ArrayList();
	private int numberOfSilentFrames = 0;
	private boolean waitForEndOfSpeech = true;
	private boolean recordingEnabled = true;
	int hostIndex = 0;
	String mExtParam = "";
	private String secondaryParam;
	private String sessionTag;

	OnEngineListener engineListenerImpl = new RecognizerEngineListener(this);

	public static void setDebugMode(Boolean isDebugMode) {
		Logger.debugMode = isDebugMode;
	}

	public Recognizer(Context aContext, OnEngineListener aOnEngineListener,
			String aSessionTag) {
		this(aContext, aOnEngineListener, aSessionTag, "");
	}

	public Recognizer(Context aContext, OnEngineListener aOnEngineListener,
			String aSessionTag, String aSecondaryParam) {
		phoneInfo = PhoneInfo.getInstance();
		phoneInfo.initData(aContext);
		context = aContext;
		codecs = Codecs.getInstanse();
		codecs2 = Codecs2.getInstance();
		encoder = new FrameEncoder();
		netEngine = EngineFactory.create(aContext);
		netEngine.setListener(engineListenerImpl);
		netEngine.setHost(URLs.HOST_NAME);
		netEngine.setParams(type, input, io, continuous, sc);
		engineListener = aOnEngineListener;
		currentEngine = netEngine;
		started = false;
		secondaryParam = aSecondaryParam;
		sessionTag = aSessionTag;
	}

	/**
	 * Returns false for frames that are not exactly 320 samples and for frames the encoder turns
	 * into zero bytes. The first accepted frame after open only clears startPending and returns
	 * true, and its audio reaches neither waveOut nor audioOut.
	 */
	private boolean processFrame(short[] src) {
		boolean success = false;
		if (src.length != 320)
			return success;
		byte[] buff = null;
		int len;
		int index;
		boolean canStoreData = false;

		// The detector returns true when at most noiseFrameLimit samples pass its threshold, so
		// this counter holds the run of consecutive frames it rejected.
		if (endpointDetector.processFrame(src)) {
			numberOfSilentFrames = 0;
		} else {
			numberOfSilentFrames = numberOfSilentFrames + 1;
		}
		// bEncSource is reused for every frame, and len is the number of encoded bytes in it.
		len = encoder.encode(src, bEncSource);
		if (len == 0)
			return success;

		if (startPending) {
			success = true;
			startPending = false;
		} else {
			// The length check above ensures src has 320 samples here, so bufferLen is 640.
			int bufferLen = (src == null || src.length == 0) ? 0
					: (src.length << 1);
			buff = new byte[bufferLen];
			index = 0;
			for (int i = 0; i < src.length; i++) {
				// Low byte first, giving little-endian 16-bit PCM.
				buff[index++] = (byte) (src[i] & 0x00ff);
				buff[index++] = (byte) ((src[i] >> 8) & 0x00ff);
			}

			waveOut.write(buff, 0, buff.length);
			waveBytes += buff.length;
			if (recordingEnabled) {
				if (waitForEndOfSpeech) {
					// The bytes are copied because bEncSource is overwritten by the next frame.
					byte[] content = new byte[len];
					System.arraycopy(bEncSource, 0, content, 0, len);
					listFrames.add(content);
					if (numberOfSilentFrames > EndpointDetector.maxTrailingCount) {
						Logger.debug("size:", listFrames.size() + "");
						int startIndex;
						// Only the newest maxTrailingCount + 40 held frames are flushed. For
						// example, with maxTrailingCount 10 and 75 frames held, startIndex = 75 -
						// 10 - 40 = 25 and 50 frames are written. With 30 frames held, all 30 are
						// written.
						if (listFrames.size() > EndpointDetector.maxTrailingCount + 40) {
							startIndex = listFrames.size()
									- EndpointDetector.maxTrailingCount - 40;
						} else {
							startIndex = 0;
						}

						for (int i = startIndex; i < listFrames.size(); i++) {
							Logger.debug("i", i + "");
							byte[] buffer;
							// The engine reads audioOut while frames are written, so each write
							// holds its lock.
							synchronized (audioOut) {
								buffer = (byte[]) listFrames.get(i);
								audioOut.write(buffer, 0, buffer.length);
							}
						}
						// From here on, frames go straight to audioOut. listFrames is only cleared
						// by open.
						waitForEndOfSpeech = false;
						canStoreData = true;
					}
				} else {
					synchronized (audioOut) {
						audioOut.write(bEncSource, 0, len);
						canStoreData = true;
					}
				}
			} else {
				synchronized (audioOut) {
					audioOut.write(bEncSource, 0, len);
					canStoreData = true;
				}
			}

			// true only when this call put data into audioOut. A frame still held in listFrames
			// returns false.
			if (canStoreData) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Sends the new mode with the current continuous and sc values, then keeps the values for open
	 * and host retries, which set them on a new engine.
	 */
	private void updateParams(String newType, String newInput, String newIo) {
		netEngine.setParams(newType, newInput, newIo, continuous, sc);

		type = newType;
		input = newInput;
		io = newIo;

		if (!newType.equals("")) {
			newType.equals("");
		}
	}

	/**
	 * Converts all raw PCM collected since open. waveOut is not reset here, so repeated calls
	 * convert the same audio.
	 */
	public final Object getSpeechResult() {
		byte[] buff = waveOut.toByteArray();
		Object b = codecs.WaveToSpx(buff);
		buff = null;
		return b;
	}

	/**
	 * setEndFrames also overwrites the detector's static normal and continuous frame limits.
	 */
	public final void setSilenceThreshold(int n) {
		endpointDetector.setEndFrames(n);
	}

	public final void setPort(Integer port) {
		if (port != null) {
			intHostPort = port;
			netEngine.setPort(intHostPort.intValue());
		}
	}

	/**
	 * host must be a byte[], or the cast throws. The bytes decode with the platform default
	 * charset. m_strHost is reused when open replaces the engine.
	 */
	public final void setHost(Object host) {
		if (null != host) {
			m_strHost = new String((byte[]) host);
			Logger.log("Recognizer", m_strHost);
			netEngine.setHost(m_strHost);
		}
	}

	public final void setServletPath(String aPath) {
		if (aPath != null) {
			m_strPath = aPath;
			netEngine.setPath(m_strPath);
		}
	}

	public final void setParams(String newType, String newInput, String newIo) {
		netEngine.setParams(newType, newInput, newIo, continuous, sc);

		type = newType;
		input = newInput;
		io = newIo;

		if (!newType.equals("")) {
			newType.equals("");
		}
	}

	public final void setRecordingEnabled(boolean b) {
		// Changes are ignored while a session is started. close clears started.
		if (started == false) {
			recordingEnabled = b;
		}
	}

	public final void stopEngine() {
		netEngine.reset();
	}

	public final void setNetTimeout(Integer nTimeout) {
		netEngine.setPacketSize(nTimeout);
	}

	public final void setSessionId(String sessionId) {
		netEngine.setToken(sessionId);
	}

	public final void setConnectTimeout(Integer nTimeout) {
		netEngine.setReadTimeout(nTimeout);
	}

	public final void setUserId(String userId) {
		if (userId != null) {
			m_userId = userId;
			netEngine.setKey(m_userId);
		}
	}

	/**
	 * Kept so that engines created by open or by a host retry get the same method name.
	 */
	public final void setExtraInfo(String aExtraInfor) {
		mExtParam = aExtraInfor;
		netEngine.setMethodName(aExtraInfor);
	}

	public void cancel() {
		netEngine.cancel();
		currentEngine = netEngine;
	}

	public void close() {
		// Does nothing unless started. mIsDoing is left as it is, and onEngineEnd clears it.
		if (started) {
			started = false;
			netEngine.finish();
			netEngine.reset();
			encoder.release();
		}
	}

	public boolean isProcessing() {
		return mIsDoing;
	}

	public boolean open() {
		hostIndex = 0;
		audioOut.reset();
		waveOut.reset();
		endpointDetector.reset();
		waitForEndOfSpeech = true;
		numberOfSilentFrames = 0;
		listFrames.clear();
		// A still-running engine is cancelled and replaced, and the new one is given the current
		// parameters, method name and host again.
		if (netEngine.isRunning()) {
			netEngine.cancel();
			netEngine = null;
			netEngine = EngineFactory.create(context);
			netEngine.setParams(type, input, io, continuous, sc);
			netEngine.setMethodName(mExtParam);
			netEngine.setHost(m_strHost);
		}
		netEngine.setListener(engineListenerImpl);
		// Returns true only when the engine accepts audioOut and the encoder starts. Otherwise
		// started stays false and write rejects frames.
		if (netEngine.streamData(audioOut, false)) {
			if (encoder.start()) {
				mIsDoing = true;
				startPending = true;
				started = true;
				return true;
			}
		}
		return false;
	}

	public void setS2N() {
		updateParams("t=s2n", "i=en", "io=ench");
	}

	public void setToCH2ENEngine() {
		updateParams("t=s2t", "i=ch", "io=chen");
	}

	public void setToChineseEngine() {
		updateParams("t=sr", "i=ch", "io=chen");
	}

	public void setToContinuous(int aType) {
		// Any value other than 1 or 2 gives csr=0. The new value goes to the engine at once.
		switch (aType) {
		case 1:
			continuous = "csr=1";
			break;
		case 2:
			continuous = "csr=2";
			break;
		default:
			continuous = "csr=0";
			break;
		}
		netEngine.setParams(type, input, io, continuous, sc);
	}

	public void setToEN2CHEngine() {
		updateParams("t=s2t", "i=en", "io=ench");
	}

	public void setToEnglishEngine() {
		updateParams("t=sr", "i=en", "io=ench");
	}

	public void setUserInfo(String aUserInfo) {
		phoneInfo.setUserInfo(aUserInfo);
	}

	public boolean write(short[] src) {
		// Frames that arrive before a successful open or after close are rejected with false.
		if (started) {
			return processFrame(src);
		} else {
			return false;
		}
	}
}
