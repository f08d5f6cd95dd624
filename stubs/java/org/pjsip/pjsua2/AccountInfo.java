// Stand-in for pjsua2's AccountInfo: whether the last registration succeeded.
package org.pjsip.pjsua2;

public class AccountInfo {
    private final boolean onlineStatus;

    AccountInfo(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean getOnlineStatus() {
        return onlineStatus;
    }
}
