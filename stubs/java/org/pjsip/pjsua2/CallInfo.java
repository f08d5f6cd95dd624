// Stand-in for pjsua2's CallInfo: a snapshot of a call.
package org.pjsip.pjsua2;

/**
 * Holds only id, state, role, remote URI and last reason, while pjsua2's CallInfo also reports
 * status codes, durations and media.
 */
public class CallInfo {
    private static final String[] STATE_TEXT = {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"};
    private final int id;
    private final pjsip_inv_state state;
    private final pjsip_role_e role;
    private final String remoteUri, lastReason;

    CallInfo(int id, pjsip_inv_state state, pjsip_role_e role, String remoteUri, String lastReason) {
        this.id = id;
        this.state = state;
        this.role = role;
        this.remoteUri = remoteUri;
        this.lastReason = lastReason;
    }

    public int getId() {
        return id;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return STATE_TEXT[state.ordinal()];
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getLastReason() {
        return lastReason;
    }
}
