/*
 * Callbacks for SIP registration, call, call-media and buddy state changes, reported through
 * pjsua2 types.
 */
package com.example.service;

import org.pjsip.pjsua2.pjsip_status_code;

interface PjsAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState(MyCall call);

    void notifyBuddyState(MyBuddy buddy);
}
