// Stand-in for pjsua2's OnInstantMessageParam: the body of a received message.
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
    private final String msgBody;

    OnInstantMessageParam(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
