// Stand-in for pjsua2's VideoWindowHandle: holds the native window to draw on. No video runs here.
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    private final WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }

    public static class WindowHandle {
        private Object window;

        public void setWindow(Object window) {
            this.window = window;
        }
    }
}
