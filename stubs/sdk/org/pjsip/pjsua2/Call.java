/*
 * Stand-in for pjsip's pjsua2 Java binding (SWIG over the native pjproject, not on Maven Central):
 * no SIP traffic; an account registers and a call changes state as the app drives them (see
 * Account and Call). Only the members the app calls.
 */
package org.pjsip.pjsua2;

/**
 * A call. makeCall (on a registered account, to a "sip:" URI) starts it CALLING; answer with 180
 * makes an incoming call EARLY and with 200 CONFIRMED; hangup DISCONNECTS it. Each change is
 * reported through onCallState. Calls with a negative id get the next free id.
 */
public class Call {
	private static int nextId = 0;
	private final Account account;
	private final int id;
	private pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;

	public Call(Account account, int callId) {
		this.account = account;
		synchronized (Call.class) {
			// A negative id is replaced at construction here; pjsua2 keeps the invalid id until
			// makeCall gives the call one.
			this.id = callId >= 0 ? callId : nextId++;
		}
	}

	public int getId() {
		return id;
	}

	public CallInfo getInfo() throws Exception {
		return new CallInfo(id, state);
	}

	public void makeCall(String dstUri, CallOpParam prm) throws Exception {
		if (account == null || !account.isRegistered()) {
			throw new Exception("account not registered");
		}
		if (dstUri == null || !dstUri.startsWith("sip:")) {
			throw new Exception("Invalid URI: " + dstUri);
		}
		change(pjsip_inv_state.PJSIP_INV_STATE_CALLING);
	}

	public void answer(CallOpParam prm) throws Exception {
		if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			throw new Exception("call disconnected");
		}
		pjsip_status_code code = prm.getStatusCode();
		if (code == pjsip_status_code.PJSIP_SC_OK) {
			change(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
		} else if (code == pjsip_status_code.PJSIP_SC_RINGING) {
			change(pjsip_inv_state.PJSIP_INV_STATE_EARLY);
		} else {
			change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
		}
	}

	public void hangup(CallOpParam prm) throws Exception {
		if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			throw new Exception("call disconnected");
		}
		change(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
	}

	public void dialDtmf(String digits) throws Exception {
		if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
			throw new Exception("call not confirmed");
		}
	}

	public void delete() {
	}

	private void change(pjsip_inv_state s) {
		state = s;
		// onCallState runs at once, on the thread that made the change; pjsua2 reports state
		// changes later, from its own thread.
		onCallState(new OnCallStateParam());
	}

	public void onCallState(OnCallStateParam prm) {
	}
}
