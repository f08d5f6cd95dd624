/*
 * Surface callback that starts or stops the current call's camera preview. surfaceChanged applies
 * videoPreviewActive, surfaceDestroyed stops the preview, and MainActivity.currentCall is read
 * afresh each time.
 */
package com.fenbetix;

import android.view.SurfaceHolder;

import com.fenbetix.Utils.Utils;

import org.pjsip.pjsua2.VideoWindowHandle;

/**
 * Shows the camera preview of the current call on a surface. Only calls with video have a
 * preview, so for audio calls nothing happens.
 */
public class VideoPreviewHandler implements SurfaceHolder.Callback {
    /**
     * Set by the caller before updateVideoPreview or the next surface change, to choose between
     * starting and stopping.
     */
    public boolean videoPreviewActive = false;

    public void updateVideoPreview(SurfaceHolder holder) {
        showPreview(holder, videoPreviewActive);
    }

    private void showPreview(SurfaceHolder holder, boolean show) {
        MyCall call = MainActivity.currentCall;
        if (call == null || call.vidWin == null || call.vidPrev == null)
            return;
        try {
            if (show) {
                VideoWindowHandle handle = new VideoWindowHandle();
                // The preview draws into the holder's Surface through this window handle.
                handle.getHandle().setWindow(holder.getSurface());
                call.vidPrev.start(handle);
            } else {
                call.vidPrev.stop();
            }
        } catch (Exception e) {
            Utils.e("VideoPreviewHandler", "preview failed: " + e);
        }
    }

    /**
     * Nothing to do here: surfaceChanged always follows creation and starts the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateVideoPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        showPreview(holder, false);
    }
}
