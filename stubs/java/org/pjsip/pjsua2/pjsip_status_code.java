// Stand-in for pjsua2's pjsip_status_code: the SIP codes in use, with their reason phrases.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_RINGING(180, "Ringing"),
    PJSIP_SC_OK(200, "OK"),
    PJSIP_SC_UNAUTHORIZED(401, "Unauthorized"),
    PJSIP_SC_SERVICE_UNAVAILABLE(503, "Service Unavailable"),
    PJSIP_SC_DECLINE(603, "Decline");

    private final int value;
    final String reason;

    pjsip_status_code(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int swigValue() {
        return value;
    }
}
