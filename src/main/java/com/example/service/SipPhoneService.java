/*
 * Runs a SIP phone as an Android service on top of a PjsApp stack, keeping one account and at most
 * one current call. onCreate builds the stack and a placeholder account. regPhone then fills in
 * the real identity, registrar, credentials and proxy and asks for registration. PjsApp reports
 * results back through the PjsAppObserver callbacks: notifyRegState records the outcome in regCode
 * and broadcasts it, while notifyIncomingCall and notifyCallState keep currentCall in step with
 * the stack and forward call state to the UI handler. The static Instance and the binder give
 * other components access to this same object.
 */
package com.example.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.comlib.net.NetResult;
import com.example.data.MainConfiguration;

import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class SipPhoneService extends Service implements PjsAppObserver{
	
	/**
	 * Codes for Message.what; of these, only CALL_STATE is posted by this class.
	 */
	public class MSG_TYPE{
		public static final int INCOMING_CALL = 1;
		public static final int CALL_STATE = 2;
		public static final int REG_STATE = 3;
		public static final int BUDDY_STATE = 4;
		public static final int CALL_MEDIA_STATE = 5;
	}
	/**
	 * Set at the end of onCreate and reboot and cleared in onDestroy, so it is null whenever the
	 * service is not running.
	 */
	static public SipPhoneService Instance = null;
	public static final String REG_STAT_MSG="REG_STAT_MSG";
	public static final String REG_STAT_CODE="REG_STAT_CODE";
	public static final String INCOMING_CALL_ANI="INCOMING_CALL_ANI";
	private MainConfiguration config;
	
	SipPhoneServiceBinder binder = null;
	
	/**
	 * Saved by regPhone for the background lookup that mUpdateMicStatusTimer runs.
	 */
	public String companynum2="";
	public String phonenum2="";
	public String username2="";
	/**
	 * handler gets CALL_STATE messages from notifyCallState, and handler1 gets registration text
	 * messages with what 11 from notifyRegState; while either is null, nothing is posted to it.
	 */
	Handler handler = null;
	Handler handler1 = null;
	
	PjsApp udpapp = null;
	PjsApp tcpapp = null;
	MyCall currentCall = null;
	MyAccount account = null;
	/**
	 * Last call started by makeCall; it is not cleared when the call disconnects, so setjingyin
	 * can still act on it.
	 */
	MyCall callsd = null;
	AccountConfig accCfg = null;
	/**
	 * regCode holds the two characters written by notifyRegState; see isReged.
	 */
	String lastRegStatus = "";
	String regCode = "";
	
	public SipPhoneServiceBinder getBinder() {
		return binder;
	}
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
	 * Returns null when there is no current call (the resulting exception is caught) or when
	 * getInfo fails.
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
	public Handler getHandler1() {
		return handler1;
	}
	public void setHandler1(Handler handler1) {
		this.handler1 = handler1;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		binder = new SipPhoneServiceBinder( this );
		// The stack is built only once per object, with its files kept in the app's files
		// directory.
		if (udpapp == null){
			udpapp = new PjsApp();
			udpapp.init(this, this.getFilesDir().getAbsolutePath());
		}
		// Reuses the first account the stack already has; otherwise it creates a placeholder
		// account with URI sip:localhost, automatic video send and display, and SDP NAT rewriting
		// on, whose identity regPhone later overwrites.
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
		// Published last, so code reading Instance sees config and account already set.
		Instance = this;
	}
	public void stop(){
		stopForeground(true);
	}
    @Override
	public void onDestroy(){
		super.onDestroy();
		// Cleared first so no caller reaches the service through Instance during teardown; the
		// account is unregistered only when the last report was a successful registration.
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
		return binder;
	}
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId){
		if(intent != null){
			// The "what" extra chooses the action: "renew" runs renewPhone and "shutdown" stops
			// the service, while any other value or a missing extra does nothing.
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
	 * Does nothing while account is null, for example after unregPhone. username and proxy must
	 * not be null, since their lengths are read. Registration finishes asynchronously, and its
	 * outcome arrives in notifyRegState.
	 */
	public void regPhone(String acc_id, String registrar, String proxy,
			String username, String password,String phonenum1,String companynum1){
		if (account != null){
			phonenum2=phonenum1;
			companynum2=companynum1;
			username2=username;
			// The three fields are written before the thread starts, so the thread sees these
			// values.
			new Thread(mUpdateMicStatusTimer).start();
			binder = new SipPhoneServiceBinder(this);
			accCfg.setIdUri(acc_id);
			accCfg.getRegConfig().setRegistrarUri(registrar);
			
			AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
			// Clearing first replaces any earlier credential instead of adding a second one; an
			// empty username leaves the account with no credentials at all.
			creds.clear();
			if (username.length() != 0){
				creds.add(new AuthCredInfo("Digest", "*",
						username, 0, password));
			}
			
			StringVector proxies =  accCfg.getSipConfig().getProxies();
			// The same holds for the proxy: an empty string leaves the proxy list empty.
			proxies.clear();
			if (proxy.length() != 0)
				proxies.add(proxy);
			
			lastRegStatus = "";
			try{
				// modify applies the new configuration before registration is switched on, so the
				// registration uses the updated identity, registrar and proxy.
				account.modify(accCfg);
				account.setRegistration(true);
			}catch(Exception e){
				Log.e(toString(), e.getMessage());
			}
		}
	}
	public void unregPhone(){
		if (account != null){
			try{
				// If any step throws, account keeps its old value; on success it becomes null, and
				// regPhone and makeCall then do nothing until reboot creates a new account.
				account.setRegistration(false);
				account.delete();
				account = null;
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Returns null when there is no account, when a call is already in progress, or when the stack
	 * rejects the call, in which case the native call object is deleted; only one call is tracked
	 * at a time.
	 */
	public MyCall makeCall(String buddy_uri){
		MyCall call = null;
		if(account != null && currentCall == null){
			MyCall new_call = new MyCall(account, -1);
			callsd = new_call;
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
	/**
	 * Answers the current call with 200 OK; with no current call, the exception is caught and
	 * printed.
	 */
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
		// Example: a 200 reply to a registration with expiration 300 gives "1"+"0" = "10", so this
		// returns true. A 401 gives "11", and an unregister (expiration 0) gives "00" or "01",
		// which are all false. Before any report regCode is empty, which is also false.
		return regCode.compareTo("10") == 0;
	}
	@Override
	public void notifyRegState(pjsip_status_code code, String reason,
			int expiration) {
		
		String msg_str = "";
		// An expiration of 0 marks the report as an unregistration.
		if (expiration == 0){
			msg_str += "网络电话注销";
			regCode = "0";
		}
		else{
			msg_str += "网络电话注册";
			regCode = "1";
		}
		
		// Integer division keeps only the status class: 200 / 100 = 2 counts as success, while 401
		// / 100 = 4 counts as failure.
		if (code.swigValue() / 100 == 2){
			msg_str += " 成功";
			regCode += "0";
			if(handler1 != null){
				Message msg = handler1.obtainMessage();
				msg.what=11;
				Bundle bundle=new Bundle();
				bundle.putSerializable("text", msg_str);
				msg.setData(bundle);
				handler1.sendMessage(msg);
			}
		}else{ 
			msg_str += " 失败: " + reason;
			regCode += "1";
			if(handler1 != null){
				Message msg = handler1.obtainMessage();
				msg.what=11;
				Bundle bundle=new Bundle();
				bundle.putSerializable("text", msg_str);
				msg.setData(bundle);
				handler1.sendMessage(msg);
			}
		}
		
		Intent intent = new Intent();
		intent.setAction("init.reminder.regstat");
		intent.putExtra(REG_STAT_MSG, msg_str);
		// Receivers get both the readable text and the raw SIP status code.
		intent.putExtra(REG_STAT_CODE, code.swigValue());

		sendBroadcast(intent);
	}
	@Override
	public void notifyIncomingCall(MyCall call) {
		CallOpParam prm = new CallOpParam();
		// A call is taken only when idle or when it is the call already tracked; it gets 180
		// Ringing, and acceptCall later sends 200 OK. Any other call arriving meanwhile is refused
		// with 486 Busy Here.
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
		// Reports for any call other than the tracked one are ignored.
		if (currentCall == null || call.getId() != currentCall.getId()){
			return;
		}
		CallInfo ci = null;
		try{
			ci = call.getInfo();
		}catch(Exception e){
		}
		if (handler != null){
			// ci is null here if getInfo threw, so receivers of CALL_STATE must allow for that.
			Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
			m.sendToTarget();
		}
		if (ci != null){
			if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED){
				// Clearing currentCall on disconnect is what lets makeCall and notifyIncomingCall
				// accept a new call.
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
	 * Stops the service when there is no account; otherwise it only calls getSipConf on the
	 * configuration and does not use the result here.
	 */
	public void renewPhone(){
		if (account == null){
			stopSelf();
			return;
		}
		if (Instance != null){
			Instance.getConfig().getSipConf();
		}
		
	}
	/**
	 * Tears down and rebuilds the whole stack: it unregisters if registered, deletes any account
	 * left, makes a new binder, deinitialises the old PjsApp and sets up a fresh one with the same
	 * account logic as onCreate. Nothing here calls regPhone again.
	 */
	public void reboot(){
		if (isReged()){
			unregPhone();
		}
		if (account != null){
			account.delete();
		}
		binder = new SipPhoneServiceBinder(this);
		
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
	/**
	 * true sets the receive level of callsd to 0 to mute it, and false restores 1.0; nothing
	 * happens if makeCall has never started a call.
	 */
	public void setjingyin(boolean f){
		if(callsd != null)
		{
			float level =0.0f;
			if(f)
			{
			level =0.0f;
			}
			else
			{
			level =1.0f;
			}
			try {
				callsd.amm.adjustRxLevel(level);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Receives the reply to the lookup started by mUpdateMicStatusTimer: the "result" NetResult
	 * carries a JSON string in describe, which is parsed only to be logged, and text that is not
	 * JSON is logged as an error.
	 */
	Handler handler6=new Handler(){
		@Override
		public void handleMessage(Message msg){
			Bundle b=msg.getData();
			NetResult r = (NetResult) b.getSerializable("result");
			String describe = r.describe;
	    	JSONObject json;
			try {
				json = new JSONObject(describe);
				String mesg=json.toString();
				Log.d("##########siphoneservice",mesg);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", "getsipconf exception!!!");
			}
		}
	};
	/**
	 * Each regPhone call runs this on a new thread, sending the saved company number, phone number
	 * and username through UserCenterService, with handler6 receiving the reply.
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			UserCenterService usercenterservice=new UserCenterService(getApplicationContext(),handler6,99);
			usercenterservice.phone(companynum2, phonenum2, username2);
		}
	};
}
