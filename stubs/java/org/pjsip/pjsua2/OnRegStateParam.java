// Stand-in for pjsua2's OnRegStateParam: the registrar's answer.
package org.pjsip.pjsua2;

/**
 * The reason here always comes from the code's own phrase.
 */
public class OnRegStateParam {
    private final pjsip_status_code code;
    private final int expiration;

    OnRegStateParam(pjsip_status_code code, int expiration) {
        this.code = code;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return code.reason;
    }

    public int getExpiration() {
        return expiration;
    }
}
