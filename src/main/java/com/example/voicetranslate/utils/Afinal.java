/*
 * Builds preconfigured afinal HTTP and bitmap helpers and checks connectivity before network work.
 */
package com.example.voicetranslate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.calrito.ydt.R;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

import view.Network;

public class Afinal {

	private static FinalHttp fh=null;
	public static Bitmap failBitmap = null;
	/**
	 * Returns a new FinalHttp on every call, also kept in fh, set to UTF-8 with one retry and a
	 * timeout of 6.
	 */
	public static FinalHttp getFh(){
		
		fh = new FinalHttp();
		fh.configCharset("utf-8");
		fh.configRequestExecutionRetryCount(1);
		fh.configTimeout(6);
		return fh;
	}
	/**
	 * Returns true, after showing a toast, when no network is available, so callers can stop
	 * early.
	 */
	public static boolean isTipNoNetWork(Context context) {
		if (!Network.isAvailable(context)) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.neterror));
			return true;
		}
		return false;
	}
	/**
	 * The fallback image is decoded once and then shared by every FinalBitmap returned; each one
	 * gets a 30% memory-cache share.
	 */
	public static FinalBitmap getFb(Context c) {
		if(failBitmap==null)
			failBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.user_head_loading);
		FinalBitmap fb =  FinalBitmap.create(c);
		fb.configMemoryCachePercent(0.3f);
		fb.configLoadfailImage(failBitmap);
		return fb;
	}
	
}
