/*
 * Forwards call state and media changes to MyApp.observer and holds the call's video window and
 * preview.
 */
package com.fenbetix;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjsip_inv_state;

public class MyCall extends Call {
    // Set only for a call with video; audio calls leave both null.
    public VideoWindow vidWin;
    public VideoPreview vidPrev;

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState() {
        MyApp.observer.notifyCallState(this);
        // The observer sees the disconnected state first. delete then frees the native call, and
        // after that this object must not be used.
        if (getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
            delete();
    }

    @Override
    public void onCallMediaState() {
        MyApp.observer.notifyCallMediaState();
    }
}
