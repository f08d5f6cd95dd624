// Stand-in for pjsua2's SipTxOption: extra headers of an outgoing request.
package org.pjsip.pjsua2;

public class SipTxOption {
    private SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }

    public SipHeaderVector getHeaders() {
        return headers;
    }
}
