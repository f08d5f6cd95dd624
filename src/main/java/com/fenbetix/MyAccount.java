/*
 * Forwards the pjsua2 callbacks of one SIP account (registration state, incoming call, instant
 * message) to MyApp.observer, which MyApp.init must have set before any callback arrives.
 */
package com.fenbetix;

import com.fenbetix.Utils.Global;
import com.fenbetix.Utils.Utils;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

import java.util.ArrayList;

public class MyAccount extends Account {
    public ArrayList<MyBuddy> buddyList = new ArrayList<>();
    public AccountConfig cfg;

    public MyAccount(AccountConfig config) {
        cfg = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        MyApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        // Wrapping the call id in MyCall ties the call to this account, so its later state and
        // media callbacks reach the observer too.
        MyCall call = new MyCall(this, prm.getCallId());
        // Ring only when no other call is up; MainActivity turns a second call away.
        if (MainActivity.currentCall == null)
            Utils.startCallRing(Global.getAppContext());
        MyApp.observer.notifyIncomingCall(call);
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        MyApp.observer.notifyIncomingmessage(prm);
    }
}
