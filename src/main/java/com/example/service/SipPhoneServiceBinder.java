/*
 * Hands clients bound to SipPhoneService the service object itself, so they can call its methods
 * directly.
 */
package com.example.service;

import android.os.Binder;

public class SipPhoneServiceBinder extends Binder{
	SipPhoneService service = null;
	
	public SipPhoneServiceBinder( SipPhoneService service ){
		this.service = service;
	}
	
	public SipPhoneService getService() {
		return service;
	}
	public void setService(SipPhoneService service) {
		this.service = service;
	}

}
