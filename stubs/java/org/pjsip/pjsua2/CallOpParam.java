// Stand-in for pjsua2's CallOpParam: status code, call setting and headers of a call operation.
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode;
    private CallSetting opt = new CallSetting();
    private final SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code code) {
        statusCode = code;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setOpt(CallSetting opt) {
        this.opt = opt;
    }

    public CallSetting getOpt() {
        return opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }
}
