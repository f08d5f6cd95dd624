package com.fenbetix;

import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Receives the SIP events of MyApp's accounts and calls, on the thread that delivers them.
 */
public interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);

    void notifyIncomingCall(MyCall call);

    void notifyCallState(MyCall call);

    void notifyCallMediaState();

    void notifyBuddyState(MyBuddy buddy);

    void notifyChangeNetwork();

    void notifyIncomingmessage(OnInstantMessageParam param);
}
