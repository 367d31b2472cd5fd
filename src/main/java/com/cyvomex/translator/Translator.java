/*
 * Translates text between Chinese and English through a recognition engine, with results delivered
 * asynchronously via engine callbacks relayed to the caller's listener. Each trans method rejects
 * empty text, configures the engine's direction parameters and remembers them. It then hands off
 * to sendText, which buffers the text bytes. If the engine is still running, sendText cancels it
 * and builds a fresh one from the remembered parameters before sending in stream or one-shot mode.
 */
package com.cyvomex.translator;

import cn.com.calrito.ydt.net.URLs;
import android.content.Context;

import com.cyvomex.recognizer.OnEngineListener;
import com.cyvomex.recognizer.PhoneInfo;
import com.cyvomex.recognizer.interf.Engine;
import com.cyvomex.recognizer.net.EngineFactory;
import com.cyvomex.translator.interf.TranslatorInterface;

import java.io.ByteArrayOutputStream;

public class Translator implements TranslatorInterface{

	private PhoneInfo phoneInfo = PhoneInfo.getInstance();
	
	private Engine engine = null;
	private Context context = null;
	
	private String typeParam;
	private String inputParam;
	private String ioParam;
	
	//回掉接口
	OnEngineListener listener = null;
	
	/**
	 * The same relay instance is attached to every engine created here, including rebuilt ones.
	 */
	private OnEngineListener engineListener = new EngineListenerRelay(this);
	
	private String sessionKey;

	public Translator(Context c, OnEngineListener l,String sessionKey) {
		this.context = c;
		this.engine = EngineFactory.create(c);
		this.phoneInfo.initData(c);
		
		this.engine.setListener(this.engineListener);
		this.engine.setHost(URLs.HOST_NAME);
		this.engine.setParams("t=t2t", "i=ch", "io=chen", "null", "null");
		
		this.listener = l;
		this.sessionKey = sessionKey;
	}


	//text 发送内容
	private boolean sendText(String text, boolean onlysend) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
        // getBytes() encodes with the platform default charset.
        byte[] source = text.getBytes();
		os.write(source, 0, source.length);

		// 引擎仍在运行时取消并重建，沿用上次的参数
		if(this.engine.isRunning()){
    		this.engine.cancel();
    		this.engine = null;
    		this.engine = EngineFactory.create(this.context);
    		this.engine.setHost(URLs.HOST_NAME);
    		this.engine.setParams(typeParam, inputParam, ioParam, null, null);
    	}

		// Needed on every send because an engine rebuilt above has no listener yet.
		this.engine.setListener(this.engineListener);
		if(onlysend)
			return this.engine.sendData(os);
		else
			return this.engine.sendAll(os);
	}

	
	@Override
	public boolean transCH2EN(String text,Boolean onlysend) {
		// Null or empty text returns false without touching the engine.
		if(text==null ||text.length()==0){
			return false;
		}
		
		this.engine.setParams("t=t2t", "i=ch", "io=chen", "null", "null");
		
		// Saved so that a rebuild in sendText keeps the Chinese-to-English direction.
		this.typeParam = "t=t2t";
		this.inputParam = "i=ch";
		this.ioParam = "io=chen";
		
		return sendText(text,onlysend);
	}
	

	@Override
	public boolean transEN2CH(String text,Boolean onlysend) {
		if(text==null ||text.length()==0){
			return false;
		}
		
		this.typeParam = "t=t2t";
		this.inputParam = "i=en";
		this.ioParam = "io=ench";
		
		this.engine.setParams(this.typeParam, this.inputParam, this.ioParam, "null", "null");
	
		return sendText(text,onlysend);
	}

}
