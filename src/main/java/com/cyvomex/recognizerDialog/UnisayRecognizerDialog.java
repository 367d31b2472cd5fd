/*
 * Runs a voice recognition session. An AudioRecorder captures speech and streams it into a
 * Recognizer through RecorderCallbackAdapter. Results return through EngineListenerAdapter to the
 * caller's OnEngineListener, and UI state reaches the view callback through DialogHandler on the
 * main looper. show() starts the recorder unless recordBusy is set or AppChecker blocks it; stop()
 * ends capture and shows the wait state, and close() cancels the recorder and recognizer.
 */
package com.cyvomex.recognizerDialog;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvomex.check.AppChecker;
import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.recognizer.OnEngineListenerPlus;
import com.cyvomex.recognizer.Recognizer;
import com.cyvomex.recognizer.audio.AudioRecorder;
import com.cyvomex.recognizer.audio.RecordDataListener;
import com.cyvomex.recognizer.interf.NewRecognizerViewListenerInterface;
import com.cyvomex.recognizer.interf.RecognizerDialogInterface;
import com.cyvomex.recognizer.net.NetCheck;
import com.cyvomex.recognizer.speak.interf.OnRecognizerViewListener;

public class UnisayRecognizerDialog implements RecognizerDialogInterface {


	AudioRecorder recorder;
	OnEngineListener engineListener;
	DialogHandler handler;
	Recognizer recognizer;
	NewRecognizerViewListenerInterface viewCallback;
	/**
	 * Set true when the recorder is started by show() or the record action, and false by close().
	 */
	boolean recording;
	/**
	 * Set by DialogHandler when recording begins and cleared by finishRecording; show() does not
	 * start the recorder while it is true.
	 */
	boolean recordBusy;
	private boolean initialized;
	private String appKey;
	
	public UnisayRecognizerDialog(Context context, String appKey,OnEngineListener listener, NewRecognizerViewListenerInterface viewCallback) {
		this.recording = false;
		this.initialized = false;
		this.appKey = "";
		this.recorder = null;
		this.engineListener = null;
		this.handler = null;
		this.recognizer = null;
		this.recordBusy = false;
		this.appKey=appKey;
		this.engineListener = listener;
		this.viewCallback = viewCallback;
		// Static field on NetCheck, so the connectivity manager from the most recently built
		// dialog is the one used.
		NetCheck.connectivity=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.handler = new DialogHandler(this, context.getMainLooper());
		// The adapter fields at the end of the class are set before any constructor body runs, so
		// recognizerListener and recorderListener are already non-null here.
		this.recognizer = new Recognizer(context, recognizerListener, "lw");
		this.recorder = new AudioRecorder();
		this.recorder.setListener(recorderListener);
	}
	
	public UnisayRecognizerDialog(Context context, String appKey,OnEngineListenerPlus listener, NewRecognizerViewListenerInterface viewCallback,String illgalword) {
		// Same as the six-argument constructor with an empty orgword.
		this(context, appKey,listener,  viewCallback,illgalword,"");
	}
	
	public UnisayRecognizerDialog(Context context, String appKey,OnEngineListenerPlus listener, NewRecognizerViewListenerInterface viewCallback,String illgalword,String orgword) {
		
		this.recording = false;
		this.initialized = false;
		this.appKey = "";
		this.recorder = null;
		this.engineListener = null;
		this.handler = null;
		this.recognizer = null;
		this.recordBusy = false;
		this.appKey=appKey;
		this.engineListener = listener;
		this.viewCallback = viewCallback;
		NetCheck.connectivity=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.handler = new DialogHandler(this, context.getMainLooper());
		// Unlike the first constructor, this one passes the caller's illgalword and orgword to the
		// Recognizer instead of "lw".
		this.recognizer = new Recognizer(context, recognizerListener, illgalword,orgword);
		this.recorder = new AudioRecorder();
		this.recorder.setListener(recorderListener);
	}

	@Override
	public void close() {
		// The view leaves its wait state first; then the recorder stops and the recognizer is
		// cancelled.
		viewCallback.onWaitEnd();
		recording = false;
		recorder.stop();
		recognizer.cancel();
	}

	@Override
	public Object getObject() {
		return recognizer.getSpeechResult();
	}

	public void onRecognizerViewCancel() {
		viewListener.onRecognizerViewCancel();
		if(engineListener!=null)
		{
			// After ViewListenerAdapter has ended the engine and closed the dialog, the caller
			// also gets a result with no list, status -2 and no XML.
			engineListener.onEngineResult(null, -2, null);
		}
	}

	public void onRecognizerViewRecord() {
		viewListener.onRecognizerViewRecord();

	}

	public void setAppID(String appid) {
		recognizer.setUserId(appid);

	}

	public void setCheckHeadSwitch(boolean checkSwitch) {
		recognizer.setRecordingEnabled(checkSwitch);

	}

	public void setCustomParam(String param) {
		recognizer.setSessionId(param);

	}

	@Override
	public void setDebug(Boolean isDebug) {
		Recognizer.setDebugMode(isDebug);
	}

	public void setHttpPort(Integer port) {
		recognizer.setPort(port);

	}

	@Override
	public void setListViewShow(boolean show) {
		// Showing the list selects the "char" extra info and switches to the English engine;
		// hiding it clears the extra info but keeps the current engine.
		if(show)
		{
			setMtype("char");
			setToEnglishEngine();
		}
		else
		{
			setMtype("");
		}

	}

	public void setMaxStallTime(int timetime) {
		if(recognizer!=null)
		{
			// Integer division by 20: for example 1000 gives 50, and any value below 20 gives 0.
			int vad_second=timetime/20;
			recognizer.setSilenceThreshold(vad_second);
		}

	}

	public void setMinPostSize(Integer size) {
		recognizer.setNetTimeout(size);

	}

	@Override
	public void setMtype(String mtype) {
		recognizer.setExtraInfo(mtype);

	}

	public void setPath(String path) {
		recognizer.setServletPath(path);

	}

	public void setReadTimeout(Integer timeout) {
		recognizer.setConnectTimeout(timeout);

	}

	public void setRecordAutoStop(boolean pauto) {
		recorder.setStopOnEnd(pauto);
	}

	/**
	 * Overloads resolve by static type: a String argument picks the setServer(String) below, which
	 * leaves the host unchanged, so only an argument typed as Object reaches recognizer.setHost.
	 */
	public void setServer(Object server) {
		recognizer.setHost(server);

	}

	@Override
	public void setServer(String dstServer) {
		/* Do nothing */
	}

	@Override
	public void setToCH2ENEngine() {
		// Parameters take the same form as TTSPlayer's: t= is the request type, as in its
		// setRequestType call, and i= the language, as in its setLanguageTo methods.
		recognizer.setParams("t=s2t", "i=ch", "io=chen");
	}

	@Override
	public void setToChineseEngine() {
		recognizer.setParams("t=sr", "i=ch", "io=chen");

	}

	@Override
	public void setToContinuous(int mode) {
		recognizer.setToContinuous(mode);
		// The recognizer gets the raw mode, while the recorder only gets a flag: mode 0 is off and
		// any other value is on.
		if (0 == mode)
			recorder.setContinuous(false);
		else
			recorder.setContinuous(true);
	}

	@Override
	public void setToEN2CHEngine() {
		recognizer.setParams("t=s2t", "i=en", "io=ench");
	}

	@Override
	public void setToEnglishEngine() {
		recognizer.setParams("t=sr", "i=en", "io=ench");
	}

	@Override
	public void setToS2N() {
		recognizer.setParams("t=s2n", "i=ch", "io=chen");
	}

	public void setUserInfo(String uid, int updateid, int gridsize) {
		recognizer.setUserInfo(uid);

	}

	public void setVADParam(int headTailStall, int speechStall) {
		recorder.setDetectorParam(headTailStall, speechStall);
	}

	@Override
	public void show() {
		// When recording is already busy, nothing new starts but onEngineStart is still sent.
		if(!recordBusy)
		{
			if(!AppChecker.isBlocked())
			{
				recording = true;
				recorder.start();
			}
		}
		if(engineListener!=null)
		{
			engineListener.onEngineStart();
		}
	}

	public void stop() {
		// The wait state is shown first; stopping the recorder then leads to onStop, which closes
		// the recognizer and finishes recording.
		viewCallback.onWaitBegin();
		recorder.stop();

	}
	
	/**
	 * Each adapter keeps a reference to this dialog and reads its package fields when its
	 * callbacks run.
	 */
	private OnEngineListener recognizerListener = new EngineListenerAdapter(this);
	private RecordDataListener recorderListener = new RecorderCallbackAdapter(this);
	private OnRecognizerViewListener viewListener = new ViewListenerAdapter(this);
	
}
