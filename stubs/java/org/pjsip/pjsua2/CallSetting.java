// Stand-in for pjsua2's CallSetting: media counts and flags of a call.
package org.pjsip.pjsua2;

public class CallSetting {
    private int audioCount = 1, videoCount, flag;

    public void setAudioCount(int count) {
        audioCount = count;
    }

    public void setVideoCount(int count) {
        videoCount = count;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
