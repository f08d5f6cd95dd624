// Stand-in for pjsua2's SipHeader: a header name and value.
package org.pjsip.pjsua2;

public class SipHeader {
    private String hName, hValue;

    public void setHName(String name) {
        hName = name;
    }

    public String getHName() {
        return hName;
    }

    public void setHValue(String value) {
        hValue = value;
    }

    public String getHValue() {
        return hValue;
    }
}
