// Stand-in for pjsua2's pjsip_role_e: caller (UAC) or callee (UAS) side of a call.
package org.pjsip.pjsua2;

public enum pjsip_role_e {
    PJSIP_ROLE_UAC,
    PJSIP_ROLE_UAS
}
