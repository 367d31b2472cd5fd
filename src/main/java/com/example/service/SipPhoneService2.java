/*
 * Runs the same SIP phone as a started, unbound Android service. onCreate builds a PjsApp stack
 * with a placeholder account, and regPhone sets the real account details and asks for
 * registration. The PjsAppObserver callbacks track registration in regCode and the single current
 * call in currentCall. Registration results go out only as broadcasts, and a failed registration
 * makes notifyRegState rebuild the whole stack through reboot.
 */
package com.example.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.data.MainConfiguration;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class SipPhoneService2 extends Service implements PjsAppObserver{
	
	public class MSG_TYPE{
		public static final int INCOMING_CALL = 1;
		public static final int CALL_STATE = 2;
		public static final int REG_STATE = 3;
		public static final int BUDDY_STATE = 4;
		public static final int CALL_MEDIA_STATE = 5;
	}
	/**
	 * Set at the end of onCreate and reboot and cleared in onDestroy.
	 */
	static public SipPhoneService2 Instance = null;
	public static final String REG_STAT_MSG="REG_STAT_MSG";
	public static final String REG_STAT_CODE="REG_STAT_CODE";
	public static final String INCOMING_CALL_ANI="INCOMING_CALL_ANI";
	private MainConfiguration config;
	
	/**
	 * Gets CALL_STATE messages from notifyCallState; while it is null, nothing is posted.
	 */
	Handler handler = null;
	
	PjsApp udpapp = null;
	PjsApp tcpapp = null;
	MyCall currentCall = null;
	MyAccount account = null;
	AccountConfig accCfg = null;
	String lastRegStatus = "";
	String regCode = "";
	
	public MyAccount getAccount() {
		return account;
	}
	public void setAccount(MyAccount account) {
		this.account = account;
	}
	public MainConfiguration getConfig() {
		return config;
	}
	public void setConfig(MainConfiguration config) {
		this.config = config;
	}
	public MyCall getCurrentCall() {
		return currentCall;
	}
	/**
	 * Returns null when there is no current call or when getInfo fails.
	 */
	public CallInfo getCurrentCallInfo(){
		CallInfo ci = null;
		try{
			ci = currentCall.getInfo();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return ci;
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		if (udpapp == null){
			udpapp = new PjsApp();
			udpapp.init(this, this.getFilesDir().getAbsolutePath());
		}
		// Reuses the stack's first account, or else creates a placeholder sip:localhost account
		// with automatic video and SDP NAT rewriting, which regPhone later fills in.
		if (udpapp.accList.size() == 0){
			accCfg = new AccountConfig();
			accCfg.setIdUri("sip:localhost");
			accCfg.getVideoConfig().setAutoTransmitOutgoing(true);
			accCfg.getVideoConfig().setAutoShowIncoming(true);
			accCfg.getNatConfig().setSdpNatRewriteUse(1);
			account = udpapp.addAcc(accCfg);
		}else{
			account = udpapp.accList.get(0);
			accCfg = account.cfg;
		}
		
		config = new MainConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// Published last, so readers of Instance see config and account already set.
		Instance = this;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Instance = null;
		if (isReged()){
			unregPhone();
		}
		if (udpapp != null){
			udpapp.deinit();
		}
		
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind, so the service is driven through start intents
		// and Instance.
		return null;
	}
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId){
		if(intent != null){
			intent.getAction();
			String what = intent.getStringExtra("what");
			if (what != null){
				if (what.compareTo("renew") == 0){
					renewPhone();
				}else if (what.compareTo("shutdown") == 0){
					stopSelf();
				}	
			}
		}
		
		return 0;
	}
	/**
	 * Does nothing while account is null, and username and proxy must not be null. The outcome
	 * arrives later in notifyRegState.
	 */
	public void regPhone(String acc_id, String registrar, String proxy,
			String username, String password){
		if (account != null){
			accCfg.setIdUri(acc_id);
			accCfg.getRegConfig().setRegistrarUri(registrar);
			
			AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
			// Clearing replaces earlier credentials, and an empty username leaves none.
			creds.clear();
			if (username.length() != 0){
				creds.add(new AuthCredInfo("Digest", "*",
						username, 0, password));
			}
			
			StringVector proxies =  accCfg.getSipConfig().getProxies();
			proxies.clear();
			if (proxy.length() != 0)
				proxies.add(proxy);
			
			lastRegStatus = "";
			try{
				account.modify(accCfg);
				account.setRegistration(true);
			}catch(Exception e){
				Log.e(toString(), e.getMessage());
			}
		}
	}
	/**
	 * On success account becomes null, so regPhone and makeCall do nothing until reboot provides a
	 * new account.
	 */
	public void unregPhone(){
		if (account != null){
			try{
				account.setRegistration(false);
				account.delete();
				account = null;
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when there is no account, a call is already active, or the stack rejects the
	 * call, in which case the native object is deleted.
	 */
	public MyCall makeCall(String buddy_uri){
		MyCall call = null;
		if(account != null && currentCall == null){
			MyCall new_call = new MyCall(account, -1);
			
			CallOpParam prm = new CallOpParam(true);
			
			try {
				new_call.makeCall(buddy_uri, prm);
			} catch (Exception e) {
    			new_call.delete();
				return call;
			}
			currentCall = new_call;
			call = currentCall;
		}
		
		return call;
	}
	public void acceptCall() {
		CallOpParam prm = new CallOpParam();
		prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
		try{
			currentCall.answer(prm);
		}catch(Exception e){
			System.out.println(e);
		}
	}
	public void sendDTMF(String digits){
		if (currentCall != null){
			try {
				currentCall.dialDtmf(digits);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}
	/**
	 * dropCall and cancelCall both end the current call with 603 Decline.
	 */
	public void dropCall(){
		if (currentCall != null){
			CallOpParam prm = new CallOpParam();
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
			try{
				currentCall.hangup(prm);
			}catch(Exception e){
				System.out.println(e);
			}
		}
	}
	public void cancelCall(){
		if (currentCall != null){
			CallOpParam prm = new CallOpParam();
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
			try{
				currentCall.hangup(prm);
			}catch(Exception e){
				System.out.println(e);
			}
		}
	}
	// regCode: first digit 1 = register / 0 = unregister, second digit 0 = success / 1 = failure
	public boolean isReged(){
		// Example: a 200 reply to a registration gives "10", which is true; "11", "00", "01" and
		// the initial empty string are all false.
		return regCode.compareTo("10") == 0;
	}
	@Override
	public void notifyRegState(pjsip_status_code code, String reason,
			int expiration) {
		
		String msg_str = "";
		if (expiration == 0){
			msg_str += "网络电话注销";
			regCode = "0";
		}
		else{
			msg_str += "网络电话注册";
			regCode = "1";
		}
		
		// Integer division keeps the status class: 200 / 100 = 2 is success, and 403 / 100 = 4 is
		// failure.
		if (code.swigValue() / 100 == 2){
			msg_str += " 成功";
			regCode += "0";
		}else{ 
			msg_str += " 失败: " + reason;
			regCode += "1";
		}
		
		Intent intent = new Intent();
		intent.setAction("init.reminder.regstat");
		intent.putExtra(REG_STAT_MSG, msg_str);
		intent.putExtra(REG_STAT_CODE, code.swigValue());

		sendBroadcast(intent);
		
		// registration failed: rebuild the stack
		if(regCode.compareTo("11") == 0){
			reboot();
		}
	}
	@Override
	public void notifyIncomingCall(MyCall call) {
		CallOpParam prm = new CallOpParam();
		// Takes the call with 180 Ringing when idle or when it is the tracked call, and refuses
		// any other with 486 Busy Here.
		if (currentCall == null || call.getId() == currentCall.getId()){
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
			try{
				call.answer(prm);
			}catch(Exception e){
				
			}
			currentCall = call;
			
			Intent intent = new Intent();
			intent.setAction("init.reminder.incomingcall");

			sendBroadcast(intent);
		}else{
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
			try{
				call.hangup(prm);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void notifyCallState(MyCall call) {
		// Reports for calls other than the tracked one are ignored.
		if (currentCall == null || call.getId() != currentCall.getId()){
			return;
		}
		CallInfo ci = null;
		try{
			ci = call.getInfo();
		}catch(Exception e){
		}
		if (handler != null){
			// ci is null if getInfo threw, so receivers must allow for it.
			Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
			m.sendToTarget();
		}
		if (ci != null){
			if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
				// Clearing currentCall lets a new outgoing or incoming call be tracked.
				currentCall = null;
			}
		}
	}
	@Override
	public void notifyCallMediaState(MyCall call) {
	}
	@Override
	public void notifyBuddyState(MyBuddy buddy) {
	}
	/**
	 * Stops the service only when there is no account, for example after unregPhone; otherwise it
	 * does nothing.
	 */
	public void renewPhone(){
		if (account == null){
			stopSelf();
		}
	}
	/**
	 * Unregisters if registered, deletes any account left, deinitialises the old PjsApp and builds
	 * a fresh one with the onCreate account logic; when called from notifyRegState, account and
	 * accCfg are replaced within that callback.
	 */
	public void reboot(){
		if (isReged()){
			unregPhone();
		}
		if (account != null){
			account.delete();
		}
		
		if (udpapp != null){
			udpapp.deinit();
		}
			
		udpapp = new PjsApp();
		udpapp.init(this, this.getFilesDir().getAbsolutePath());
		
		if (udpapp.accList.size() == 0){
			accCfg = new AccountConfig();
			accCfg.setIdUri("sip:localhost");
			accCfg.getVideoConfig().setAutoTransmitOutgoing(true);
			accCfg.getVideoConfig().setAutoShowIncoming(true);
			accCfg.getNatConfig().setSdpNatRewriteUse(1);
			account = udpapp.addAcc(accCfg);
		}else{
			account = udpapp.accList.get(0);
			accCfg = account.cfg;
		}
		Instance = this;
	}
}
