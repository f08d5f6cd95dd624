/*
 * Shows and controls the SIP call held in MainActivity.currentCall: it answers, hangs up or
 * declines the call, toggles mute, speaker and hold, and binds the incoming video and camera
 * preview to their surfaces. onCreate reads the call's CallInfo once, and later CALL_STATE
 * messages reach handleMessage through the static handler_; both paths redraw through
 * updateCallState, which sets the peer text, state text, timer, button visibility and click
 * listeners. The static lastCallInfo and previewHandler are shared by every instance of this
 * screen, so a recreated screen with no current call still redraws the last known state. Leaving
 * the screen for good, other than through a configuration change, stops the ring, cancels the call
 * notification and declines any call still present.
 */
package com.fenbetix;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetix.Utils.Notification_Bar_Call;
import com.fenbetix.Utils.Utils;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Handler.Callback receives call state messages. SurfaceHolder.Callback follows the incoming video
 * surface, while the preview surface reports to previewHandler.
 */
public class CallActivity extends Activity implements Handler.Callback,
	SurfaceHolder.Callback {
    /**
     * Static handle to the live screen's handler. It is set in onCreate and cleared in onDestroy
     * and hangupCall, so it is null whenever the screen has been torn down.
     */
    public static Handler handler_;
    /**
     * Created with this as callback, so queued messages are run by handleMessage on the thread
     * that built the activity.
     */
    private final Handler handler = new Handler(this);
    /**
     * Static so the last received state outlives the activity instance. onCreate falls back to it
     * when there is no current call, and the CONFIRMED branch reads the remote URI from it.
     */
    private static CallInfo lastCallInfo = null;
    /**
     * Reflects only hold or unhold requests that did not throw. It is not reset by
     * updateCallState, unlike the mute and speaker icons.
     */
    private boolean isHold = false;

    /**
     * Shared across instances, so its videoPreviewActive flag keeps its value across recreation.
     */
    private static VideoPreviewHandler previewHandler = new VideoPreviewHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_call);
	SurfaceView surfaceIncoming = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
	SurfaceView surfacePreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
	ImageView buttonShowPreview = (ImageView) findViewById(R.id.buttonShowPreview);

	// Without a video window there is nothing to render, so both surfaces are hidden from the
	// start.
	if (MainActivity.currentCall == null || MainActivity.currentCall.vidWin == null) {
	    surfaceIncoming.setVisibility(View.GONE);
	    surfacePreview.setVisibility(View.GONE);
	}

	surfaceIncoming.getHolder().addCallback(this);
	surfacePreview.getHolder().addCallback(previewHandler);

	// Published before the first redraw, so state messages posted from now on reach this instance.
	handler_ = handler;
	if (MainActivity.currentCall != null) {
	    try {
		// If getInfo throws, lastCallInfo keeps its old value and no redraw happens here. The else
		// branch may pass null, which only resets audio and attaches the listeners.
		lastCallInfo = MainActivity.currentCall.getInfo();
		updateCallState(lastCallInfo);
	    } catch (Exception e) {
		System.out.println(e);
	    }
	} else {
	    updateCallState(lastCallInfo);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	handler_ = null;
	// A configuration change recreates this screen for the same call, which keeps its ring and
	// notification and stays up.
	if (isChangingConfigurations())
	    return;
	Notification_Bar_Call.Cancel_notification(CallActivity.this);
	Utils.stopCallRing(CallActivity.this);
	if (MainActivity.currentCall != null) {
	    CallOpParam prm = new CallOpParam();
	    // Closing this screen for good hangs up a still-present call with DECLINE.
	    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
	    // A failing hangup is only printed, and the screen is already being destroyed.
	    try {
		MainActivity.currentCall.hangup(prm);
	    } catch (Exception e) {
		System.out.println(e);
	    }
	}
    }

    /**
     * Needs both vidWin and vidPrev. With true it resizes the incoming surface and hands its
     * Surface to the call's video window. With false it passes a null window, so rendering is
     * detached from a surface that is going away.
     */
    private void updateVideoWindow(boolean create_new) {
	if (MainActivity.currentCall == null)
	    return;
	if (MainActivity.currentCall.vidWin == null || MainActivity.currentCall.vidPrev == null)
	    return;

	SurfaceView surfaceIncoming = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
	VideoWindowHandle dstVidWinHandle = new VideoWindowHandle();
	if (create_new) {
	    create43RatioSurface();
	    dstVidWinHandle.getHandle().setWindow(
		    surfaceIncoming.getHolder().getSurface());
	} else {
	    dstVidWinHandle.getHandle().setWindow(null);
	}
	try {
	    MainActivity.currentCall.vidWin.setWindow(dstVidWinHandle);
	} catch (Exception e) {
	    System.out.println(e);
	}
    }

    public void surfaceCreated(SurfaceHolder sh) {
    }

    /**
     * Binding happens here rather than in surfaceCreated because this callback follows creation
     * and every later size or format change.
     */
    public void surfaceChanged(SurfaceHolder sh, int f, int w, int h) {
	updateVideoWindow(true);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
	updateVideoWindow(false);
    }

    /**
     * Answers with 200 OK. With no current call the NullPointerException is caught and printed,
     * and the accept button is hidden whatever the outcome.
     */
    public void acceptCall(View srcView) {
	// Stop Ring in Call accept
	Utils.stopCallRing(CallActivity.this);
	CallOpParam prm = new CallOpParam();
	prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
	try {
	    MainActivity.currentCall.answer(prm);
	} catch (Exception e) {
	    System.out.println(e);
	}
	srcView.setVisibility(View.GONE);
    }

    public void hangupCall(View srcView) {
	Utils.stopCallRing(CallActivity.this);
	handler_ = null;
	Notification_Bar_Call.Cancel_notification(CallActivity.this);
	// finish() only schedules destruction, so the hangup below runs first. onDestroy later repeats
	// the ring, notification and hangup steps if currentCall is still set.
	CallActivity.this.finish();
	if (MainActivity.currentCall != null) {
	    CallOpParam prm = new CallOpParam();
	    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
	    try {
		MainActivity.currentCall.hangup(prm);
		Utils.e("ldjfldjdf", "ldjkfdljfd_hangupCall_>>");
	    } catch (Exception e) {
		System.out.println(e);
		Utils.e("ldjfldjdf", "ldjkfdljfd_hangupCall_ex>>" + e);
	    }
	}
    }

    /**
     * Visibility follows the shared preview flag, not the current state of the surface.
     */
    public void setupVideoPreview(SurfaceView svPreview) {
	svPreview.setVisibility(previewHandler.videoPreviewActive ? View.VISIBLE : View.GONE);
    }

    /**
     * Both overloads flip the shared flag and then push the new state to the preview surface. This
     * one takes a View so it can serve as a click handler.
     */
    public void showPreview(View srcView) {
	SurfaceView svPreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
	ImageView buttonShowPreview = (ImageView) findViewById(R.id.buttonShowPreview);

	previewHandler.videoPreviewActive = !previewHandler.videoPreviewActive;
	this.setupVideoPreview(svPreview);
	previewHandler.updateVideoPreview(svPreview.getHolder());
    }

    public void showPreview() {
	SurfaceView svPreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
	ImageView buttonShowPreview = (ImageView) findViewById(R.id.buttonShowPreview);

	previewHandler.videoPreviewActive = !previewHandler.videoPreviewActive;
	this.setupVideoPreview(svPreview);
	previewHandler.updateVideoPreview(svPreview.getHolder());
    }

    /**
     * Forces both surfaces visible and then toggles the preview. If the preview was already
     * active, the toggle turns it off and sets the preview surface back to GONE.
     */
    private void setupVideoSurface() {
	SurfaceView svIncoming = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
	SurfaceView svPreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
	ImageView buttonShowPreview = (ImageView) findViewById(R.id.buttonShowPreview);

	svIncoming.setVisibility(View.VISIBLE);
	buttonShowPreview.setVisibility(View.GONE);
	svPreview.setVisibility(View.VISIBLE);
	showPreview();
    }

    public boolean handleMessage(Message m) {
	// CALL_STATE carries a CallInfo in obj. CALL_MEDIA_STATE is consumed and ignored. All others
	// are left to other handlers.
	if (m.what == MainActivity.MSG_TYPE.CALL_STATE) {
	    // Stored so the CONFIRMED branch can read the remote URI and a later onCreate can redraw
	    // it.
	    lastCallInfo = (CallInfo) m.obj;
	    updateCallState(lastCallInfo);
	    return true;
	} else if (m.what == MainActivity.MSG_TYPE.CALL_MEDIA_STATE) {
	    return true;
	}

	return false;
    }

    /**
     * Redraws the screen from ci and re-attaches the mute, speaker and hold listeners on every
     * call, replacing the earlier ones. A null ci skips all text, timer and button changes.
     */
    private void updateCallState(CallInfo ci) {
	TextView tvPeer = (TextView) findViewById(R.id.textViewPeer);
	TextView tvState = (TextView) findViewById(R.id.textViewCallState);
	Chronometer tv = (Chronometer) findViewById(R.id.elapsedTime);
	ImageView buttonHangup = (ImageView) findViewById(R.id.buttonHangup);
	ImageView buttonAccept = (ImageView) findViewById(R.id.buttonAccept);
	ImageView iv_hold = (ImageView) findViewById(R.id.hold_new);
	ImageView iv_speaker = (ImageView) findViewById(R.id.speaker_new);
	ImageView iv_mute = (ImageView) findViewById(R.id.mute_new);
	ImageView iv_keypad = (ImageView) findViewById(R.id.keypad_new);

	String newState = "";

	AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	// Every state update puts the device in call mode, turns the speaker off and unmutes the
	// microphone. This overrides the toggles below, so their icons are reset with it.
	audioManager.setMode(AudioManager.MODE_NORMAL);
	audioManager.setMode(AudioManager.MODE_IN_CALL);
	audioManager.setSpeakerphoneOn(false);
	audioManager.setMicrophoneMute(false);
	iv_speaker.setImageResource(R.mipmap.speaker_2);
	iv_speaker.setColorFilter(ContextCompat.getColor(CallActivity.this, R.color.app_main_color_light));
	iv_mute.setImageResource(R.mipmap.mute_2);
	iv_mute.setColorFilter(ContextCompat.getColor(CallActivity.this, R.color.app_main_color_light),
		PorterDuff.Mode.SRC_ATOP);

	if (ci != null) {

	    Log.e("CallActivity", "ci.getRemoteUri()>>>>>" + ci.getRemoteUri()
		    + "<<<<0_pos>>>" + ci);

	    // The local side placed this call, so there is nothing to accept.
	    if (ci.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
		buttonAccept.setVisibility(View.GONE);
	    }

	    // Before CONFIRMED, an incoming call shows a fixed prompt and an outgoing call shows the
	    // stack's state text.
	    if (ci.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
		    .swigValue()) {
		if (ci.getRole() == pjsip_role_e.PJSIP_ROLE_UAS)
		    newState = "Incoming call..";
		else
		    newState = ci.getStateText();
	    } else if (ci.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
		    .swigValue()) {
		buttonAccept.setVisibility(View.GONE);
		newState = ci.getStateText();

		if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
		    // Notifiction Call data....
		    if (lastCallInfo != null) {
			String userid = lastCallInfo.getRemoteUri();

			Log.e("userid---", "userid---" + userid);

			// Posts the notification with the user part of the URI. For example, "sip:1001@host"
			// splits on ':' into "sip" and "1001@host", and then on '@' into "1001".
			if (userid != null && userid.contains(":")) {
			    String data[] = userid.split(":");
			    if (data[1] != null && data[1].contains("@")) {
				String split_data1[] = data[1].split("@");

				Log.e("userid---", "userid---" + split_data1[0]);

				Notification_Bar_Call.sendNotification(
					CallActivity.this, split_data1[0]);
			    }

			}
		    }
		} else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
		    // Disconnect
		    Utils.stopCallRing(CallActivity.this);
		    Notification_Bar_Call.Cancel_notification(CallActivity.this);
		    // finish() does not stop this method, so the peer, state and name updates below still
		    // run on the finishing screen.
		    newState = "Call disconnected: " + ci.getLastReason();
		    CallActivity.this.finish();
		}
	    }

	    tvPeer.setText(ci.getRemoteUri());
	    tvState.setText(newState);

	    // Call Name Display
	    String userid = ci.getRemoteUri();
	    // Assumes the URI contains ':'. For example, "sip:*1001@host" gives "*1001@host", then
	    // "*1001", which is shown as "1001" once '*' is removed.
	    String data1[] = userid.split(":");
	    String ext_number = data1[0];

	    String dipslay_id = data1[1];
	    String split_data1[] = dipslay_id.split("@");

	    TextView textViewContactNameDisplay = (TextView) findViewById(R.id.contact_name_display_name);
	    textViewContactNameDisplay.setText(split_data1[0].replace("*", ""));

	    // Call Times count
	    if (ci.getStateText().equalsIgnoreCase("CONFIRMED")) {
		// Each update whose state text is CONFIRMED restarts the timer from zero. Every other
		// state stops it, since all the other branches do the same thing.
		tv.setBase(SystemClock.elapsedRealtime());
		tv.start();
	    } else if (ci.getStateText().equalsIgnoreCase("CALLING")) {
		tv.stop();
	    } else if (ci.getStateText().equalsIgnoreCase("EARLY")) {
		tv.stop();
	    } else if (ci.getStateText().equalsIgnoreCase("DISCONNCTD")) {
		tv.stop();
	    } else {
		tv.stop();
	    }
	}

	// Mute
	findViewById(R.id.lay_mute).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			AudioManager audioManager_mute = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
			audioManager_mute
				.setMode(AudioManager.MODE_IN_CALL);

			Log.e("lay_mute-----", "lay_mute--->>>"
				+ audioManager_mute.isMicrophoneMute());
			// The toggle reads the system mute state instead of a field, so it stays correct after
			// updateCallState has reset the microphone.
			if (!audioManager_mute.isMicrophoneMute()) {

			    audioManager_mute.setMicrophoneMute(true);
			    iv_mute.setImageResource(R.mipmap.mute_1);

			    iv_mute.setColorFilter(ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color),
				    PorterDuff.Mode.SRC_ATOP);

			} else {
			    audioManager_mute.setMicrophoneMute(false);
			    iv_mute.setImageResource(R.mipmap.mute_2);

			    iv_mute.setColorFilter(ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color_light),
				    PorterDuff.Mode.SRC_ATOP);
			}

			Log.e("lay_mute-----", "lay_mute--222->>>"
				+ audioManager_mute.isMicrophoneMute());

		    }
		});

	// SpeakerHf
	findViewById(R.id.lay_speaker).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			AudioManager audioManager_speaker = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
			audioManager_speaker
				.setMode(AudioManager.MODE_IN_CALL);

			Log.e("lay_mute-----", "lay_speaker---->>>"
				+ audioManager_speaker.isSpeakerphoneOn());
			// Decided from the live speakerphone state. The one-argument setColorFilter on
			// ImageView tints with SRC_ATOP, the same mode the mute icon uses.
			if (audioManager_speaker.isSpeakerphoneOn()) {

			    audioManager_speaker.setSpeakerphoneOn(false);
			    iv_speaker.setImageResource(R.mipmap.speaker_2);

			    iv_speaker.setColorFilter((ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color_light)));

			} else {
			    audioManager_speaker.setSpeakerphoneOn(true);
			    iv_speaker.setImageResource(R.mipmap.speaker_1);
			    iv_speaker.setColorFilter((ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color)));

			}
			Log.e("lay_mute-----", "lay_speaker---->>>"
				+ audioManager_speaker.isSpeakerphoneOn());
		    }
		});

	// Hold Button and UnHold Button
	findViewById(R.id.lay_hold).setOnClickListener(
		new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

			// isHold and the icon flip only when the hold or unhold request goes out.
			if (!isHold) {
			    // If the hold request throws, the flag and icon stay unchanged, so the next tap
			    // tries to hold again.
			    if (!holdCall())
				return;
			    isHold = true;
			    iv_hold.setImageResource(R.mipmap.pause_1);
			    iv_hold.setColorFilter(ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color),
				    PorterDuff.Mode.SRC_ATOP);


			} else {
			    if (!unHoldCall())
				return;
			    isHold = false;
			    iv_hold.setImageResource(R.mipmap.pause_2);
			    iv_hold.setColorFilter(ContextCompat.getColor(
				    CallActivity.this,
				    R.color.app_main_color_light),
				    PorterDuff.Mode.SRC_ATOP);
			}
		    }
		});

    }

    /**
     * Gives the incoming surface fixed pixel dimensions anchored to the parent's top-left corner,
     * whatever the screen size.
     */
    private void create43RatioSurface() {
	SurfaceView surface = (SurfaceView)findViewById(R.id.surfaceIncomingVideo);
	getResources().getDisplayMetrics();
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(2560, 1440);
	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	surface.setLayoutParams(lp);
    }

    /**
     * Returns false when the request throws.
     */
    private boolean holdCall() {
	// Builds parameters that use the default call settings. The boolean result lets the hold
	// listener decide whether to flip isHold.
	CallOpParam callOpParam = new CallOpParam(true);
	try {
	    MainActivity.currentCall.setHold(callOpParam);

	} catch (Exception e) {
	    e.printStackTrace();
	    Utils.e("ldjfldjdf", "ldjkfdljfd_hold_ex>>" + e);
	    return false;
	}
	return true;
    }

    /**
     * Returns false when the re-INVITE throws, which leaves the screen showing the call as held.
     */
    private boolean unHoldCall() {
	CallOpParam callOpParam = new CallOpParam(true);
	// re-INVITE with the unhold flag set
	callOpParam.getOpt().setFlag(1);
	try {
	    MainActivity.currentCall.reinvite(callOpParam);

	} catch (Exception e) {
	    e.printStackTrace();
	    Utils.e("ldjfldjdf", "ldjkfdljfd_unhold_ex>>" + e);
	    return false;
	}
	return true;
    }

}
