// Stand-in for pjsua2's VideoWindow: keeps the window handle set. No video runs here.
package org.pjsip.pjsua2;

public class VideoWindow {
    private VideoWindowHandle window;

    public void setWindow(VideoWindowHandle window) throws Exception {
        this.window = window;
    }
}
