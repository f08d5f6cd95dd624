// Stand-in for pjsua2's pjmedia_srtp_use: the SRTP setting in use.
package org.pjsip.pjsua2;

public enum pjmedia_srtp_use {
    PJMEDIA_SRTP_MANDATORY
}
