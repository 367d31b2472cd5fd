/*
 * Runs the SDK's account and messaging setup in the background for a given Context. Constructing
 * an instance starts a thread that asks HciCloudSys for account settings until they are available,
 * copies them into the shared static settingInfo, and then starts the advertisement and push
 * threads whose settings enable them. The constructor also registers a receiver for notification
 * clicks, and release() undoes both. Static helpers read settingInfo under its own lock to build
 * authentication parameters and request bodies, so they see a whole update or none of it.
 */
package com.velvalia.hcicloudsdk.api;

import android.content.Context;
import android.content.IntentFilter;

import com.velvalia.hcicloudsdk.api.push.utils.TxThread;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.common.utils.Md5Util;
import com.velvalia.hcicloudsdk.common.utils.PlatformUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class TxControlInstance
{
	
	private static String logTag = TxControlInstance.class.getSimpleName();

	public final static TxSettingInfo settingInfo = new TxSettingInfo();

	public class TxGlobalControlThread extends TxThread
	{

		
		private final String logTag = TxGlobalControlThread.class.getSimpleName();
		private TxControlInstance owner;

		public TxGlobalControlThread()
		{
			super();
			owner = TxControlInstance.this;
		}
		
		@Override
		public void run()
		{
			// An unavailable result is retried after 60,000 ms, which is one minute, and an
			// available one ends the loop.
			while (running)
			{
				// get tx account information from cloud
				TxSettingInfo newSettingInfo = new TxSettingInfo();
				HciCloudSys.hciGetTxAccount(newSettingInfo);
				
				if(!newSettingInfo.isAvailable())
				{
					SleepInterval(1 * 60 * 1000);
				}
				else
				{
					synchronized (settingInfo)
					{
						TxControlInstance.settingInfo.UpdateAccountResult(newSettingInfo);
					}
					break;
				}
			}
			
			// This is checked again because the loop also ends when running turns false, and in
			// that case no child threads are started.
			if (running)
			{
				CloudLog.t(logTag, "[TX]TxSettingThread run");
				
				// create push and advertisement
				PushInfo pushInfo = new PushInfo(TxControlInstance.settingInfo.getPushJson());
				AdvertisementInfo advertisementInfo = new AdvertisementInfo(
						TxControlInstance.settingInfo.getAdvertisementJson());
				
				// The literal comes first so that a null flag counts as disabled instead of
				// throwing.
				if ("1".equalsIgnoreCase(advertisementInfo.getEnableFlag()))
				{
					owner.advertisementThread = new AdvertisementThread(owner.context, advertisementInfo);
					owner.advertisementThread.start();
				}
				
				if ("1".equalsIgnoreCase(pushInfo.getEnableFlag()))
				{
					owner.pushThread = new PushThread(owner.context, pushInfo);
					owner.pushThread.start();
				}
			}
		}
		
	}

	private static boolean initialized = false;

	private Context context = null;

	private TxGlobalControlThread globalControlThread = null;
	private AdvertisementThread advertisementThread = null;
	private PushThread pushThread = null;

	private static TxNotificationBroadcastReceiver notificationReceiver = new TxNotificationBroadcastReceiver();

	public static boolean isInitialized()
	{
		return initialized;
	}

	public TxControlInstance(Context context)
	{
		this.context = context;
		initialized = true;

		TxControlInstance.serviceCache.put("none", null);
		// 开启全局控制线程
		globalControlThread = new TxGlobalControlThread();
		globalControlThread.start();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("HciCloudNotifyClick");
		this.context.registerReceiver(notificationReceiver, intentFilter);
		
	}

	public final void release()
	{
		// A failed unregister, for example when the receiver is not registered, is swallowed so
		// that the threads below are still closed.
		try
		{
			this.context.unregisterReceiver(notificationReceiver);
		}
		catch (Exception e)
		{
			
		}
		
		if(globalControlThread != null)
		{
			globalControlThread.Close();
		}
		
		if (advertisementThread != null)
		{
			advertisementThread.Close();
		}
		if (pushThread != null)
		{
			pushThread.Close();
		}
	}

	public static Map<String, String> serviceCache = new HashMap<String, String>();

	public static String getCachedValue(String capKey)
	{
		String ret = null;
		// Only the asr, hwr and ocr keys are cached. The first lookup stores a null entry and
		// returns null, and later lookups return whatever is stored, while any other key returns
		// null.
		if ("asr".equals(capKey) || "hwr".equals(capKey) || "ocr".equals(capKey))
		{
			if (serviceCache.containsKey(capKey))
			{
				ret = serviceCache.get(capKey);
			}
			else
			{
				serviceCache.put(capKey, null);
			}
		}
		return ret;
	}

	public static Map<String, String> buildAuthParams()
	{
		Map<String, String> authParamTmp = new HashMap<String, String>();
		synchronized (settingInfo)
		{
			authParamTmp.put("appKey", settingInfo.getAppKey());
			// Each call makes a fresh nonce, and sessionKey is the MD5 of that nonce followed by
			// the developer key.
			String nonce = PlatformUtil.randomString();
			authParamTmp.put("nonceStr", nonce);
			authParamTmp.put("sessionKey", Md5Util.MD5(nonce + settingInfo.getDeveloperKey()));
		}
		return authParamTmp;
	}

	public static JSONObject buildPostBody()
	{
		JSONObject json = null;
		synchronized (settingInfo)
		{
			json = new JSONObject();
			try
			{
				json.put("apiVersion", "V1.0");
				json.put("txid", settingInfo.getTid());
				json.put("eid", settingInfo.getEid());
				json.put("timestamp", System.currentTimeMillis());
				json.put("token", "");
				json.put("oamid", 0);
			}
			catch (JSONException e)
			{
				CloudLog.t(logTag, "Tx Post Json Obj mk failed");
				// A failed put yields null rather than a partly filled object, so callers must
				// check for null.
				json = null;
			}
		}
		return json;
	}

}
