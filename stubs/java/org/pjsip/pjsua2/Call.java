// Stand-in for pjsua2's Call: moves through pjsip's call states, tells the far end (FarEnd) what
// it sends and reports each change on the calling thread.
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

import static org.pjsip.pjsua2.pjsip_inv_state.*;

public class Call {
    static final Map<Integer, Call> calls = new HashMap<>();
    private static int nextId = 0;

    private final int id;
    pjsip_inv_state state = PJSIP_INV_STATE_NULL;
    pjsip_role_e role;
    String remoteUri = "";
    private String lastReason = "";

    // An id of an existing call takes that call over; -1 makes a new one.
    public Call(Account acc, int callId) {
        Call old = calls.get(callId);
        if (old != null) {
            id = callId;
            state = old.state;
            role = old.role;
            remoteUri = old.remoteUri;
        } else {
            id = nextId++;
        }
        calls.put(id, this);
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() {
        return new CallInfo(id, state, role, remoteUri, lastReason);
    }

    public boolean hasMedia() {
        return state == PJSIP_INV_STATE_CONFIRMED;
    }

    public void makeCall(String destUri, CallOpParam prm) throws Exception {
        Endpoint.check();
        role = pjsip_role_e.PJSIP_ROLE_UAC;
        remoteUri = destUri;
        StringBuilder invite = new StringBuilder("INVITE " + destUri);
        for (SipHeader h : prm.getTxOption().getHeaders())
            invite.append(' ').append(h.getHName()).append(": ").append(h.getHValue());
        FarEnd.receive(invite.toString());
        to(PJSIP_INV_STATE_CALLING, null);
    }

    public void answer(CallOpParam prm) throws Exception {
        live();
        pjsip_status_code code = prm.getStatusCode();
        FarEnd.receive(code.swigValue() + " " + code.reason);
        int c = code.swigValue();
        to(c < 200 ? PJSIP_INV_STATE_EARLY : c < 300 ? PJSIP_INV_STATE_CONFIRMED : PJSIP_INV_STATE_DISCONNECTED, code.reason);
    }

    // A confirmed call ends with BYE, an unanswered incoming one with the given code (603 by
    // default), an unanswered outgoing one with CANCEL.
    public void hangup(CallOpParam prm) throws Exception {
        live();
        if (state == PJSIP_INV_STATE_CONFIRMED) {
            FarEnd.receive("BYE");
            to(PJSIP_INV_STATE_DISCONNECTED, "Normal call clearing");
        } else if (role == pjsip_role_e.PJSIP_ROLE_UAS) {
            pjsip_status_code code = prm.getStatusCode() != null ? prm.getStatusCode() : pjsip_status_code.PJSIP_SC_DECLINE;
            FarEnd.receive(code.swigValue() + " " + code.reason);
            to(PJSIP_INV_STATE_DISCONNECTED, code.reason);
        } else {
            FarEnd.receive("CANCEL");
            to(PJSIP_INV_STATE_DISCONNECTED, "Request Terminated");
        }
    }

    public void setHold(CallOpParam prm) throws Exception {
        live();
        FarEnd.receive("HOLD");
        to(state, null);
    }

    public void reinvite(CallOpParam prm) throws Exception {
        live();
        FarEnd.receive("REINVITE");
        to(state, null);
    }

    // Deleting a call that is still up ends it first, as a hang-up with 603 Decline does.
    public void delete() {
        calls.remove(id);
        if (state != PJSIP_INV_STATE_NULL && state != PJSIP_INV_STATE_DISCONNECTED) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                hangup(prm);
            } catch (Exception ignored) {
            }
        }
    }

    public void onCallState() {
    }

    public void onCallMediaState() {
    }

    void to(pjsip_inv_state newState, String reason) {
        state = newState;
        if (reason != null)
            lastReason = reason;
        onCallState();
        if (newState == PJSIP_INV_STATE_CONFIRMED)
            onCallMediaState();
    }

    private void live() throws Exception {
        if (state == PJSIP_INV_STATE_NULL || state == PJSIP_INV_STATE_DISCONNECTED)
            throw new Exception("Call is not active");
    }
}
