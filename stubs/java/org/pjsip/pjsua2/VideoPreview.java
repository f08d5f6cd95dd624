// Stand-in for pjsua2's VideoPreview: keeps the window while started. No video runs here.
package org.pjsip.pjsua2;

public class VideoPreview {
    private VideoWindowHandle window;

    public void start(VideoWindowHandle window) throws Exception {
        this.window = window;
    }

    public void stop() throws Exception {
        window = null;
    }
}
