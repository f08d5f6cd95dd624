// Not part of pjsua2: the far end of the stand-in, for runs and tests. It calls an account,
// answers or ends a call from the far side and records what it received, in order.
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

import static org.pjsip.pjsua2.pjsip_inv_state.*;

public class FarEnd {
    private static final List<String> received = new ArrayList<>();

    static void receive(String what) {
        received.add(what);
    }

    public static List<String> received() {
        return new ArrayList<>(received);
    }

    public static void clear() {
        received.clear();
    }

    public static Call call(int callId) {
        return Call.calls.get(callId);
    }

    public static int incomingCall(Account acc, String fromUri) {
        Call call = new Call(acc, -1);
        call.state = PJSIP_INV_STATE_INCOMING;
        call.role = pjsip_role_e.PJSIP_ROLE_UAS;
        call.remoteUri = fromUri;
        acc.onIncomingCall(new OnIncomingCallParam(call.getId()));
        return call.getId();
    }

    public static void answer(int callId) {
        call(callId).to(PJSIP_INV_STATE_CONFIRMED, "OK");
    }

    public static void hangup(int callId) {
        Call call = call(callId);
        call.to(PJSIP_INV_STATE_DISCONNECTED, call.state == PJSIP_INV_STATE_CONFIRMED ? "Normal call clearing"
                : call.role == pjsip_role_e.PJSIP_ROLE_UAS ? "Request Terminated" : "Decline");
    }

    public static void message(Account acc, String body) {
        acc.onInstantMessage(new OnInstantMessageParam(body));
    }
}
